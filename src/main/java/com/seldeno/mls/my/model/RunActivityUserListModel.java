/*
 * Loads one page of the user's sign-ups to run activities. getMyRunActivityList sends a GET for
 * that page, and the shared decoder maps the reply onto success, message, hasNext and activities.
 */
package com.seldeno.mls.my.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's sign-ups to run activities.
 */
public class RunActivityUserListModel implements Serializable {

    /**
     * One decoder for the class, built when it loads and shared by all calls.
     */
    private static IContentDecoder<RunActivityUserListModel> decoder = new IContentDecoder.BeanDecoder<RunActivityUserListModel>(
            RunActivityUserListModel.class);

    private boolean success;

    private String message;

    /**
     * True when the server reports another page after this one.
     */
    private boolean hasNext;

    /**
     * Tells the decoder to build a RunGroupRunActivityUserModel for each entry, which the erased
     * List type cannot tell it.
     */
    @JSONCollection(type = RunGroupRunActivityUserModel.class)
    private List<RunGroupRunActivityUserModel> activities;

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

    public List<RunGroupRunActivityUserModel> getActivities() {
        return activities;
    }

    public void setActivities(List<RunGroupRunActivityUserModel> activities) {
        this.activities = activities;
    }

    /**
     * Sends the page number as the parameter page, with caching on.
     */
    public static IPromise getMyRunActivityList(int page) {
        return Http.instance().get(ApiUrl.USER_ATTEND_RUN_ACTIVITIES).param("page", page).contentDecoder(decoder)
                .isCache(true).run();
    }
}
