/*
 * Holds one run challenge activity as a Serializable bean: schedule, daily distance and deposit,
 * place, status, share texts, the caller's membership flags and nested member lists. It also has
 * static helpers that fetch, create, edit or cancel such an activity. Each helper builds a request
 * from Http.instance() with an address from ApiUrl and returns the IPromise from run(). The fetch,
 * create and edit helpers attach the shared static decoder, so their responses are read into this
 * same class. cancelChallenge attaches no decoder.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, the nested model types held in its fields must also be
 * Serializable for an instance to be written out.
 */
public class ChallengeDetailModel implements Serializable {

    /**
     * Unlike the decoders in the other model classes here, this one gets a second argument,
     * "activity", besides the target class. It is shared by the four helpers below that attach a
     * decoder.
     */
    private static IContentDecoder<ChallengeDetailModel> decoder = new IContentDecoder.BeanDecoder<ChallengeDetailModel>(
            ChallengeDetailModel.class, "activity");

    // 名字
    private String name;
    // 地点（xx市/区/县）
    private String location;
    // 创建时间
    private String createdAt;
    // 创建者
    private Long userId;
    /**
     * The annotation is used on a single object here, as on activityUser and runGroup below, not
     * only on lists; its type names the class to build for the field.
     */
    @JSONCollection(type = RunGroupUserModel.class)
    private RunGroupUserModel currentUser;
    // 更新时间
    private String updatedAt;
    // 开始时间
    private String startTime;
    // 每日跑
    private double dailyKm;
    // 总跑步
    private double distance;
    // 频率
    private Integer frequency;
    // 消耗
    private double dailyDeposit;
    /**
     * No helper here sends totalDeposit; createChallenge and putChallenge send only dailyDeposit,
     * so this value can only come from a decoded response or a setter.
     */
    private double totalDeposit;
    private String shareImageUrl;
    // 状态
    private String status;
    // 发奖现金状态
    private String rewardStatus;
    // 分数
    private double score;

    private String token;
    // 结束时间
    private String endTime;
    // 省
    private Long luProvinceId;
    // 市
    private Long luCityId;
    // 县
    private Long luCountyId;
    // 经度
    private double lon;
    // 纬度
    private double lat;
    // 成员列表
    @JSONCollection(type = ActivityUserModel.class)
    private List<ActivityUserModel> activityUsers;
    // 开放状态
    private Integer openStatus = 0;
    // 已报名人数
    private Integer signNumber = 0;
    // 最大开放数量
    private Integer maxSignNumber = 99999;

    @JSONCollection(type = ActivityUserModel.class)
    private ActivityUserModel activityUser;
    /**
     * attend and follow are primitive booleans, so they read false, not null, when never set.
     */
    private boolean attend;

    private Long id;

    @JSONCollection(type = GroupModel.class)
    private GroupModel runGroup;
    /**
     * Stored apart from runGroup, so it can hold a value even when the nested group object is
     * absent.
     */
    private Long runGroupId;

    private String shareTitle;
    private String shareUrl;
    private String shareDescription;
    private boolean follow;
    
    /**
     * The element class is KmModel, as the annotation states.
     */
    @JSONCollection(type = KmModel.class)
    private List<KmModel> groups;



    public RunGroupUserModel getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(RunGroupUserModel currentUser) {
        this.currentUser = currentUser;
    }

    public List<KmModel> getGroups() {
        return groups;
    }

    public void setGroups(List<KmModel> groups) {
        this.groups = groups;
    }

    public ActivityUserModel getActivityUser() {
        return activityUser;
    }

    public void setActivityUser(ActivityUserModel activityUser) {
        this.activityUser = activityUser;
    }

    public boolean isAttend() {
        return attend;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public List<ActivityUserModel> getActivityUsers() {
        return activityUsers;
    }

    public void setActivityUsers(List<ActivityUserModel> activityUsers) {
        this.activityUsers = activityUsers;
    }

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

    /**
     * frequency has no initializer, so this returns null until set; unboxing it into an int at
     * that point throws NullPointerException.
     */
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

    /**
     * openStatus and signNumber start at 0, so these getters are non-null unless a setter is given
     * null.
     */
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

    /**
     * Starts at 99999 rather than null, so callers can compare against it without a null check
     * unless it is set to null.
     */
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

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Both ids go into the address built by ApiUrl.challengeActivitiseDetail; nothing is sent as a
     * query parameter.
     */
    public static IPromise challengeDetail(long id, long aid) {
        return Http.instance().get(ApiUrl.challengeActivitiseDetail(id, aid)).contentDecoder(decoder).isCache(true)
                .run();
    }
    
    /**
     * Looks the activity up by id alone through a fixed address, passing the id as activityId and
     * the activity type as the fixed text RUN_CHALLENGE_ACTIVITY.
     */
    public static IPromise challengeDetails(long aid) {
        return Http.instance().get(ApiUrl.ACTIVITIESDETIAL)
        		.param("activityId", aid).param("type", "RUN_CHALLENGE_ACTIVITY")
        		.contentDecoder(decoder).isCache(true)
                .run();
    }

    /**
     * dailyKm and frequency are int here, while the fields are double and Integer, so a fractional
     * daily distance cannot be sent. The signature takes cityId before provinceId, so callers must
     * keep that order. The values go out as named parameters.
     */
    public static IPromise createChallenge(long id, String name, int dailyKm, String startTime, int frequency,
            double dailyDeposit, double lat, double lon, long cityId, long provinceId, long countyId, String location) {
        return Http.instance().post(ApiUrl.createChallengeActivitise(id)).param("name", name).param("dailyKm", dailyKm)
                .param("startTime", startTime).param("frequency", frequency).param("dailyDeposit", dailyDeposit)
                .param("lat", lat).param("lon", lon).param("cityId", cityId).param("provinceId", provinceId)
                .param("countyId", countyId).param("location", location).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Uses the same address as putChallenge but sends a POST with _method=DELETE, asking the
     * server to treat it as a DELETE.
     */
    public static IPromise cancelChallenge(long id, long aid) {
        return Http.instance().post(ApiUrl.challengeActivities(id, aid)).param("_method", "DELETE").isCache(true).run();
    }

    /**
     * Takes the same fields as createChallenge plus the activity id aid, sent as a PUT to the
     * address that cancelChallenge also uses.
     */
    public static IPromise putChallenge(long id, long aid, String name, int dailyKm, String startTime, int frequency,
            double dailyDeposit, double lat, double lon, long cityId, long provinceId, long countyId, String location) {
        return Http.instance().put(ApiUrl.challengeActivities(id, aid)).param("name", name).param("dailyKm", dailyKm)
                .param("startTime", startTime).param("frequency", frequency).param("dailyDeposit", dailyDeposit)
                .param("lat", lat).param("lon", lon).param("cityId", cityId).param("provinceId", provinceId)
                .param("countyId", countyId).param("location", location).contentDecoder(decoder).isCache(true).run();
    }
}
