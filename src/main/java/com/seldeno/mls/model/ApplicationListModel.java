/*
 * Bean for one page of the user's event registrations. The shared decoder fills success, message
 * and hasNext, and turns applications into ApplicationModel items. getAppList sends the GET with
 * the list kind and page as query parameters.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * The user's event registrations of one kind (UNPAID, PAID, FINISHED, REFUNDED).
 */
public class ApplicationListModel implements Serializable {

    private static IContentDecoder<ApplicationListModel> decoder = new IContentDecoder.BeanDecoder<ApplicationListModel>(ApplicationListModel.class);

    private boolean success;
    private String message;
    /**
     * Filled from the reply; it tells whether asking for page + 1 can return more registrations.
     */
    private boolean hasNext;
    @JSONCollection(type = ApplicationModel.class)
    private List<ApplicationModel> applications;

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

    public List<ApplicationModel> getApplications() {
        return applications;
    }

    public void setApplications(List<ApplicationModel> applications) {
        this.applications = applications;
    }

    /**
     * status is the list kind the server filters on; page counts from 1.
     */
    public static IPromise getAppList(String status, int page) {
        // For example, status "PAID" and page 2 request the second page of paid registrations; the
        // request is marked cacheable.
        return Http.instance().get(ApiUrl.APPLICATION).param("status", status).param("page", page).contentDecoder(decoder).isCache(true).run();
    }
}
