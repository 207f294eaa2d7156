/*
 * Posts a user report about a run group's activity and decodes the server reply into a success
 * flag and a message. reportsActivities sends the type, both ids and the reason as parameters to
 * the reports URL, and the shared decoder builds the reply bean; the post is not marked cacheable.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Reply to a report on a run group or activity.
 */
public class ReportModel implements Serializable {

    private static IContentDecoder<ReportModel> decoder = new IContentDecoder.BeanDecoder<ReportModel>(
            ReportModel.class);

    private boolean success;

    private String message;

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

    /**
     * Nothing here checks the outcome, so callers read isSuccess and getMessage from the decoded
     * reply delivered through the returned promise.
     */
    public static IPromise reportsActivities(long runGroupId, long activityId, String type,
            String reason) {
        return Http.instance().post(ApiUrl.USER_REPORTS).param("type", type)
                .param("runGroupId", runGroupId).param("activityId", activityId)
                .param("reason", reason).contentDecoder(decoder).run();
    }
}
