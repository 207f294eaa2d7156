/*
 * Describes a challenge activity in a run group: its name, daily distance, frequency, deposits,
 * time span, place, sign-up counts, share text, follow flag, score and owning group. It provides
 * two static requests that use this class's decoder, a POST that creates a challenge and a GET
 * that reads one challenge's detail. The ids, region ids and frequency are boxed and stay null
 * until set. The amounts, coordinates, distance and score are primitives that start at 0.
 * openStatus, signNumber and maxSignNumber carry explicit non-null defaults. No values are
 * computed or checked here; they are only stored and sent.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class RunChallengeActivityModel implements Serializable {

    /**
     * Built once from this class and attached to both request methods, so each promise's response
     * is decoded into a RunChallengeActivityModel.
     */
    private static IContentDecoder<RunChallengeActivityModel> decoder                =
                                                                                             new IContentDecoder.BeanDecoder<RunChallengeActivityModel>(
                                                                                                                                        RunChallengeActivityModel.class);

    /**
     * Boxed Long, so an unset id reads back as null; unboxing it into a long without a null check
     * throws NullPointerException. The same holds for runGroupId and userId.
     */
    private Long                                              id;

    private Long                                              runGroupId;

    private Long                                              userId;

    private String                                            name;

    /**
     * Stored as a double, while createChallenge accepts dailyKm as an int. A fractional distance
     * can therefore be held here but cannot be sent by that method.
     */
    private double                                            dailyKm;

    /**
     * Integer that may be null, whereas createChallenge takes and sends frequency as a primitive
     * int.
     */
    private Integer                                           frequency;

    private double                                            dailyDeposit;

    /**
     * Held separately from dailyDeposit and never derived from it or from frequency here, so it is
     * only whatever value was set.
     */
    private double                                            totalDeposit;

    private String                                            token;

    /**
     * Start and end times are kept as unparsed strings, and createChallenge sends only startTime.
     */
    private String                                            startTime;

    private String                                            endTime;

    /**
     * The region ids are boxed and can be null here, but createChallenge takes them as long and
     * names the parameters provinceId, cityId and countyId.
     */
    private Long                                              luProvinceId;

    private Long                                              luCityId;

    private Long                                              luCountyId;

    private String                                            location;

    /**
     * lat and lon default to 0.0 when unset, which cannot be told apart from a real coordinate of
     * zero.
     */
    private double                                            lat;

    private double                                            lon;

    /**
     * Starts at 0 rather than null, so getOpenStatus returns 0 when no value was ever set.
     */
    private Integer                                           openStatus     =
                                                                                     0;

    /**
     * Starts at 0, so a model whose count was never set reports zero sign-ups instead of null.
     */
    private Integer                                           signNumber     =
                                                                                     0;

    /**
     * Defaults to 99999, so an unset limit reads back as a large cap rather than as null or zero.
     */
    private Integer                                           maxSignNumber  =
                                                                                     99999;

    private String                                            status;

    private String                                            rewardStatus;

    private String                                            updatedAt;

    private String                                            createdAt;

    /**
     * Primitive double, so a missing distance reads as 0.0.
     */
    private double                                            distance;

    private String                                            shareImageUrl;

    private String                                            shareTitle;

    private String                                            shareUrl;

    private String                                            shareDescription;

    /**
     * Defaults to false like any boolean field, so an unset follow flag reads as not followed.
     */
    private boolean                                           follow;

    /**
     * The explicit 0d equals the implicit default for a double field.
     */
    private double                                            score          =
                                                                                     0d;

    /**
     * A single GroupModel; the annotation is on an object field rather than a collection.
     */
    @JSONCollection(type = GroupModel.class)
    private GroupModel                                        runGroup;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRunGroupId() {
        return runGroupId;
    }

    public void setRunGroupId(Long runGroupId) {
        this.runGroupId = runGroupId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDailyKm() {
        return dailyKm;
    }

    public void setDailyKm(double dailyKm) {
        this.dailyKm = dailyKm;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public double getDailyDeposit() {
        return dailyDeposit;
    }

    public void setDailyDeposit(double dailyDeposit) {
        this.dailyDeposit = dailyDeposit;
    }

    public double getTotalDeposit() {
        return totalDeposit;
    }

    public void setTotalDeposit(double totalDeposit) {
        this.totalDeposit = totalDeposit;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Long getLuProvinceId() {
        return luProvinceId;
    }

    public void setLuProvinceId(Long luProvinceId) {
        this.luProvinceId = luProvinceId;
    }

    public Long getLuCityId() {
        return luCityId;
    }

    public void setLuCityId(Long luCityId) {
        this.luCityId = luCityId;
    }

    public Long getLuCountyId() {
        return luCountyId;
    }

    public void setLuCountyId(Long luCountyId) {
        this.luCountyId = luCountyId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public Integer getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(Integer openStatus) {
        this.openStatus = openStatus;
    }

    public Integer getSignNumber() {
        return signNumber;
    }

    public void setSignNumber(Integer signNumber) {
        this.signNumber = signNumber;
    }

    public Integer getMaxSignNumber() {
        return maxSignNumber;
    }

    public void setMaxSignNumber(Integer maxSignNumber) {
        this.maxSignNumber = maxSignNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(String rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public GroupModel getRunGroup() {
        return runGroup;
    }

    public void setRunGroup(GroupModel runGroup) {
        this.runGroup = runGroup;
    }

    /**
     * Posts eleven form parameters to ApiUrl.createChallengeActivitise(groupId). For example,
     * dailyKm 5 and frequency 3 go out as int values and dailyDeposit 2.5 as a double. No argument
     * is validated before sending, and the response is decoded by this class's decoder.
     */
    public static IPromise createChallenge(long groupId, String name, int dailyKm,
                                           String startTime, int frequency, double dailyDeposit,
                                           double lat, double lon, long cityId, long provinceId,
                                           long countyId, String location) {
        return Http.instance().post(ApiUrl.createChallengeActivitise(groupId)).param("name", name)
                .param("dailyKm", dailyKm).param("startTime", startTime)
                .param("frequency", frequency).param("dailyDeposit", dailyDeposit)
                .param("lat", lat).param("lon", lon).param("cityId", cityId)
                .param("provinceId", provinceId).param("countyId", countyId)
                .param("location", location).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Both the group id and the challenge id go into the path from
     * ApiUrl.challengeActivitiseDetail, with no extra parameters.
     */
    public static IPromise challengeDetail(long id, long aid) {
        return Http.instance().get(ApiUrl.challengeActivitiseDetail(id, aid))
                .contentDecoder(decoder).isCache(true).run();
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
