/*
 * Posts an evaluation and decodes the reply's success flag and message into this class through one
 * shared decoder. evaluateActivities returns the request's promise, and the caller reads the
 * result from the decoded model.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Reply to an activity evaluation.
 */
public class EvaluateModel implements Serializable {

    /**
     * Built once for this class and shared by every evaluation request.
     */
    private static IContentDecoder<EvaluateModel> decoder = new IContentDecoder.BeanDecoder<EvaluateModel>(
            EvaluateModel.class);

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
     * Rates a run group (type "RUN_GROUP") or an activity with a score and the chosen tags.
     */
    public static IPromise evaluateActivities(long runGroupId, long activityId, String type,
            int score, String tag) {
        // Both runGroupId and activityId are sent whatever the type is. The tags go out as one
        // string in the "tag" parameter.
        return Http.instance().post(ApiUrl.USER_COMMENTS).param("type", type)
                .param("runGroupId", runGroupId).param("activityId", activityId)
                .param("score", score).param("tag", tag).contentDecoder(decoder).run();
    }
}
