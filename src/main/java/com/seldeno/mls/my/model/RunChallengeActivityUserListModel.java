/*
 * Loads one page of the user's own entries in group challenges. getMyRunChallengeActivityList
 * sends a GET for that page, and the shared decoder turns the reply into this bean. hasNext says
 * whether a further page exists.
 */
package com.seldeno.mls.my.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.rungroup.model.RunGroupRunChallengeActivityUserModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's entries in group challenges.
 */
public class RunChallengeActivityUserListModel implements Serializable {

    /**
     * Created once when the class loads and reused for every request.
     */
    private static IContentDecoder<RunChallengeActivityUserListModel> decoder = new IContentDecoder.BeanDecoder<RunChallengeActivityUserListModel>(
            RunChallengeActivityUserListModel.class);

    private boolean success;

    private String message;

    /**
     * True when the server has a page after this one.
     */
    private boolean hasNext;

    /**
     * Tells the decoder to build a RunGroupRunChallengeActivityUserModel per entry, because the
     * List type alone does not say which class to use.
     */
    @JSONCollection(type = RunGroupRunChallengeActivityUserModel.class)
    private List<RunGroupRunChallengeActivityUserModel> activities;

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

    public List<RunGroupRunChallengeActivityUserModel> getActivities() {
        return activities;
    }

    public void setActivities(List<RunGroupRunChallengeActivityUserModel> activities) {
        this.activities = activities;
    }

    /**
     * The page goes in a parameter named page, and caching is on.
     */
    public static IPromise getMyRunChallengeActivityList(int page) {
        return Http.instance().get(ApiUrl.USER_ATTEND_RUN_CHALLENGE_ACTIVITIES).param("page", page).contentDecoder(decoder)
                .isCache(true).run();
    }
}
