/*
 * Holds a run group's achievement counters and fetches them: groupAchievement sends a GET for one
 * group id and decodes the response into this bean with the shared decoder.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class AchievementModel implements Serializable {

    private long id;
    private int activityNumber;
    private int reputationNumber;
    private int attendActivityNumber;
    /**
     * Stored as a double so partial kilometres are kept.
     */
    private double totalRunKm;

    public double getTotalRunKm() {
        return totalRunKm;
    }

    public void setTotalRunKm(double totalRunKm) {
        this.totalRunKm = totalRunKm;
    }

    public int getAttendActivityNumber() {
        return attendActivityNumber;
    }

    public void setAttendActivityNumber(int attendActivityNumber) {
        this.attendActivityNumber = attendActivityNumber;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getActivityNumber() {
        return activityNumber;
    }

    public void setActivityNumber(int activityNumber) {
        this.activityNumber = activityNumber;
    }

    public int getReputationNumber() {
        return reputationNumber;
    }

    public void setReputationNumber(int reputationNumber) {
        this.reputationNumber = reputationNumber;
    }

    /**
     * One decoder shared by every call; besides the class, it is built with the name
     * "achievement", unlike decoders elsewhere in this package that take only the class.
     */
    private static IContentDecoder<AchievementModel> decoder = new IContentDecoder.BeanDecoder<AchievementModel>(
            AchievementModel.class, "achievement");

    /**
     * Returns the promise without waiting, with caching turned on. Callers attach done and fail
     * callbacks and read the decoded bean from the arguments, the same pattern the adapter follows
     * with GroupPhotoModel.
     */
    public static IPromise groupAchievement(long id) {
        return Http.instance().get(ApiUrl.groupAchievement(id)).contentDecoder(decoder)
                .isCache(true)
                .run();
    }
}
