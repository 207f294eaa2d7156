/*
 * Holds one run group as decoded from JSON, with nested objects and lists built as the classes
 * named in the @JSONCollection annotations. RunShrineGroupAdapter reads id, name, memberNumber,
 * location and imageUrl for its rows. The photoUrls elements are the PhotoModel items that
 * RunGroupPhotoAdapter shows. Fields are plain values with getters and setters, and nothing here
 * derives or checks them. Being Serializable, the group can be serialized only if every nested
 * model is Serializable too.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;
import java.util.List;

/**
 * A run group with its achievements, photos, activities and the current user's membership
 * (currentUser is null for a visitor).
 */
public class GroupModel implements Serializable {

    /**
     * RunShrineGroupAdapter passes this id under the intent key "id" when a row is tapped.
     */
    private long id;

    private String name;

    private String summary;

    /**
     * RunShrineGroupAdapter hands this URL to Glide for the row avatar. When it is null, Glide
     * clears the avatar instead of keeping an old one.
     */
    private String imageUrl;

    /**
     * headImageId is stored apart from imageUrl and bannerImageUrl. Nothing here links the id to
     * either URL.
     */
    private long headImageId;

    private String bannerImageUrl;

    /**
     * RunShrineGroupAdapter shows this in the address field of each row.
     */
    private String location;

    /**
     * Decoded as received. RunShrineGroupAdapter hides the distance view and never shows this
     * value.
     */
    private double distance;

    /**
     * RunShrineGroupAdapter shows this with "人" appended, so 30 becomes "30人".
     */
    private int memberNumber;

    private double score;

    private String status;

    private String qrCode;

    /**
     * Kept as the string received. Nothing here parses it.
     */
    private String createdAt;

    /**
     * accountBalance and rewardCount are independent values. This class does not compute one from
     * the other.
     */
    private double accountBalance;

    private int rewardCount;

    /**
     * join is a separate flag from currentUser. Nothing here keeps the two consistent.
     */
    private boolean join;

    /**
     * Built as a RunGroupUserModel when present in the JSON. The class comment notes it is null
     * for a visitor.
     */
    @JSONCollection(type = RunGroupUserModel.class)
    private RunGroupUserModel currentUser;

    @JSONCollection(type = AchievementModel.class)
    private AchievementModel achievement;

    /**
     * RunGroupPhotoAdapter loads each element's compressImageUrl and uses imageUrl only when the
     * compressed URL is null.
     */
    @JSONCollection(type = PhotoModel.class)
    private List<PhotoModel> photoUrls;

    /**
     * Run activities and challenge activities are kept in separate lists of different element
     * types.
     */
    @JSONCollection(type = RunActivityModel.class)
    private List<RunActivityModel> runActivities;

    @JSONCollection(type = RunChallengeActivityModel.class)
    private List<RunChallengeActivityModel> challengeActivities;

    private String shareUrl;

    private String shareTitle;

    private String shareDescription;

    private String shareImageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getHeadImageId() {
        return headImageId;
    }

    public void setHeadImageId(long headImageId) {
        this.headImageId = headImageId;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public RunGroupUserModel getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(RunGroupUserModel currentUser) {
        this.currentUser = currentUser;
    }

    public AchievementModel getAchievement() {
        return achievement;
    }

    public void setAchievement(AchievementModel achievement) {
        this.achievement = achievement;
    }

    /**
     * Returns the held list itself, not a copy. RunGroupPhotoAdapter can be given this same list.
     */
    public List<PhotoModel> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<PhotoModel> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public List<RunActivityModel> getRunActivities() {
        return runActivities;
    }

    public void setRunActivities(List<RunActivityModel> runActivities) {
        this.runActivities = runActivities;
    }

    public List<RunChallengeActivityModel> getChallengeActivities() {
        return challengeActivities;
    }

    public void setChallengeActivities(List<RunChallengeActivityModel> challengeActivities) {
        this.challengeActivities = challengeActivities;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }
}
