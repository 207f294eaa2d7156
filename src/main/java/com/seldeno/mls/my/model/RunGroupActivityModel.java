/*
 * Static request helpers for a run group or a run activity: follow, unfollow, report, comment,
 * fetch comments and scores, and change activity status. Each helper builds its request on the
 * Http singleton and returns the resulting IPromise. Follow, unfollow, report and comment decode
 * the response into this class, so callers read only success and message. getComments and
 * changeRunActivityStatus set no decoder here.
 */
package com.seldeno.mls.my.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

public class RunGroupActivityModel {
    /**
     * Shared by every helper that calls contentDecoder; it maps the response body onto this bean's
     * success and message fields.
     */
    private static IContentDecoder<RunGroupActivityModel> decoder = new IContentDecoder.BeanDecoder<>(RunGroupActivityModel.class);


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
     * 关注跑团或者活动
     *
     * @param type       跑团or活动
     * @param runGroupId
     * @param activityId
     * @return
     */
    public static IPromise followed(String type, Long runGroupId, Long activityId) {
        // type, runGroupId and activityId are always sent as parameters together, and type tells
        // which of the two ids applies.
        return Http.instance().post(ApiUrl.USER_FOLLOWED).param("type", type).param("runGroupId", runGroupId).param("activityId", activityId).contentDecoder(decoder).run();
    }

    /**
     * 取消关注跑团或者活动
     *
     * @param type       跑团or活动
     * @param runGroupId
     * @param activityId
     * @return
     */
    public static IPromise cancelFollowed(String type, Long runGroupId, Long activityId) {
        // Uses the same endpoint as followed, but with DELETE instead of POST, so the HTTP method
        // alone separates unfollowing from following.
        return Http.instance().delete(ApiUrl.USER_FOLLOWED).param("type", type).param("runGroupId", runGroupId).param("activityId", activityId).contentDecoder(decoder).run();
    }

    /**
     * 举报
     *
     * @param type       跑团or活动
     * @param runGroupId
     * @param activityId
     * @param reason
     * @return
     */
    public static IPromise postReports(String type, Long runGroupId, Long activityId, String reason) {
        // Like followed, but it posts to the reports endpoint and adds the free-text reason
        // parameter.
        return Http.instance().post(ApiUrl.USER_REPORTS).param("type", type).param("runGroupId", runGroupId).param("activityId", activityId).param("reason", reason).contentDecoder(decoder).run();
    }

    /**
     * 评价or评论
     *
     * @param type       跑团or活动
     * @param runGroupId
     * @param activityId
     * @param remarks
     * @param tag        标签
     * @param score      评级
     * @return
     */
    public static IPromise createComments(String type, Long runGroupId, Long activityId, String remarks, String tag, int score) {
        // Adds remarks, tag and score to the three target parameters; score is sent as an int.
        return Http.instance().post(ApiUrl.USER_COMMENTS).param("type", type).param("runGroupId", runGroupId).param("activityId", activityId).param("remarks", remarks).param("tag", tag).param("score", score).contentDecoder(decoder).run();
    }


    /**
     * 用户获取评论列表和用户对跑团或跑步活动的评级以及评论标签
     *
     * @param type       跑团or活动
     * @param runGroupId
     * @param activityId
     * @return
     */
    public static IPromise getComments(String type, Long runGroupId, Long activityId) {
        // A GET with caching enabled and, unlike the helpers above, no content decoder, so the
        // result is not converted to this class here.
        return Http.instance().get(ApiUrl.ACTIVITY_SCORE).param("type", type).param("runGroupId", runGroupId).param("activityId", activityId).isCache(true).run();
    }

    // 更改跑团活动状态
    public static IPromise changeRunActivityStatus(Long runGroupId, Long activityId) {
        // Both ids are built into the URL by ApiUrl.CHANGE_RUN_ACTIVITY_STATUS instead of being
        // sent as parameters, and the POST carries no parameters or decoder.
        return Http.instance().post(ApiUrl.CHANGE_RUN_ACTIVITY_STATUS(runGroupId, activityId)).run();
    }
}
