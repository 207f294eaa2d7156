/*
 * Loads one page of the run activities the user follows. getMyFavoriteRunActivityList sends a GET
 * with the page number, and the shared decoder builds this bean from the reply. hasNext tells
 * whether a further page exists.
 */
package com.seldeno.mls.my.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the run activities the user follows.
 */
public class RunActivityListModel implements Serializable {

    /**
     * Created once for the class and reused by every call.
     */
    private static IContentDecoder<RunActivityListModel> decoder = new IContentDecoder.BeanDecoder<RunActivityListModel>(
            RunActivityListModel.class);

    private boolean success;

    private String message;

    /**
     * True while more pages follow this one.
     */
    private boolean hasNext;

    /**
     * Element class for the decoder, because the List type alone does not carry it at run time.
     */
    @JSONCollection(type = RunGroupRunActivityModel.class)
    private List<RunGroupRunActivityModel> activities;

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

    public List<RunGroupRunActivityModel> getActivities() {
        return activities;
    }

    public void setActivities(List<RunGroupRunActivityModel> activities) {
        this.activities = activities;
    }

    /**
     * The page goes in a parameter named page, and caching is on for this read.
     */
    public static IPromise getMyFavoriteRunActivityList(int page) {
        return Http.instance().get(ApiUrl.USER_FOLLOWED_RUN_ACTIVITIES).param("page", page).contentDecoder(decoder)
                .isCache(true).run();
    }
}
