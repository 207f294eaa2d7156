/*
 * Loads one page of the group challenges the user follows. getMyFavoriteRunChallengeActivityList
 * sends a GET with the page number, and the shared decoder fills success, message, hasNext and
 * activities from the reply.
 */
package com.seldeno.mls.my.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.rungroup.model.RunChallengeActivityModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the group challenges the user follows.
 */
public class RunChallengeActivityListModel implements Serializable {

    /**
     * Built once and used by every call of the fetch method below.
     */
    private static IContentDecoder<RunChallengeActivityListModel> decoder = new IContentDecoder.BeanDecoder<RunChallengeActivityListModel>(
            RunChallengeActivityListModel.class);

    private boolean success;

    private String message;

    /**
     * True while another page of followed challenges can be fetched.
     */
    private boolean hasNext;

    /**
     * Element class for each entry in the list, given to the decoder because generic type
     * arguments are erased at run time.
     */
    @JSONCollection(type = RunChallengeActivityModel.class)
    private List<RunChallengeActivityModel> activities;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<RunChallengeActivityModel> getActivities() {
        return activities;
    }

    public void setActivities(List<RunChallengeActivityModel> activities) {
        this.activities = activities;
    }

    /**
     * The page travels as a parameter named page, and the read is cached.
     */
    public static IPromise getMyFavoriteRunChallengeActivityList(int page) {
        return Http.instance().get(ApiUrl.USER_FOLLOWED_RUN_CHALLENGE_ACTIVITIES).param("page", page).contentDecoder(decoder)
                .isCache(true).run();
    }
}
