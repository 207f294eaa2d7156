/*
 * Decodes a single run-activity response made of a message, a success flag and one ActivityModel,
 * and offers six static requests that share this decoder, so each promise carries the same
 * response shape. The two GETs read an activity's detail, one with both ids in the path and one
 * with activityId and a fixed type as query parameters. The POSTs sign in to, join, delete or
 * leave an activity; deleting and leaving send a "_method" parameter of "DELETE" over POST rather
 * than an HTTP DELETE.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class RunActivityDetailModel implements Serializable {
    private static IContentDecoder<RunActivityDetailModel> decoder =
                                                                           new IContentDecoder.BeanDecoder<RunActivityDetailModel>(
                                                                                                                   RunActivityDetailModel.class);

    private String                                         message;

    private boolean                                        success;

    /**
     * The annotation is placed on a single object field here, not on a collection.
     */
    @JSONCollection(type = ActivityModel.class)
    private ActivityModel                                  activity;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ActivityModel getActivity() {
        return activity;
    }

    public void setActivity(ActivityModel activity) {
        this.activity = activity;
    }

    /**
     * Both ids go into the path built by ApiUrl.runActivitiseDetail, and no query parameters are
     * added.
     */
    public static IPromise getRunActivitiesDetails(long id, long aid) {
        return Http.instance().get(ApiUrl.runActivitiseDetail(id, aid)).contentDecoder(decoder)
                .isCache(true).run();
    }

    /**
     * Needs only the activity id; the "type" parameter is always the literal "RUN_ACTIVITY".
     */
    public static IPromise RunActivitiesDetails(long aid) {
        return Http.instance().get(ApiUrl.ACTIVITIESDETIAL).param("activityId", aid)
                .param("type", "RUN_ACTIVITY").contentDecoder(decoder).isCache(true).run();
    }

    public static IPromise signActivities(long id, long aid) {
        return Http.instance().post(ApiUrl.runActivitiseSign(id, aid)).contentDecoder(decoder)
                .isCache(true).run();
    }

    /**
     * Posts mobileNumber, groupId and type to the attend URL. exitActivity uses the same URL, and
     * only its "_method" parameter sets the two calls apart.
     */
    public static IPromise attendActivities(long id, long activityId, String mobileNumber,
                                            long groupId, String type) {
        return Http.instance().post(ApiUrl.attendRunActivities(id, activityId))
                .param("mobileNumber", mobileNumber).param("groupId", groupId).param("type", type)
                .contentDecoder(decoder).isCache(true).run();

    }

    /**
     * The path comes from ApiUrl.deleteRunActivitise; the "DELETE" override is sent as an ordinary
     * form parameter.
     */
    public static IPromise deleteActivities(long id, long activityId) {
        return Http.instance().post(ApiUrl.deleteRunActivitise(id, activityId))
                .param("_method", "DELETE").contentDecoder(decoder).isCache(true)
                .run();
    }

    /**
     * Targets ApiUrl.attendRunActivities, the same URL as attendActivities, with "_method" set to
     * "DELETE". deleteActivities uses ApiUrl.deleteRunActivitise instead.
     */
    public static IPromise exitActivity(long id, long activityId) {
        return Http.instance().post(ApiUrl.attendRunActivities(id, activityId))
                .param("_method", "DELETE").contentDecoder(decoder).isCache(true)
                .run();

    }
}
