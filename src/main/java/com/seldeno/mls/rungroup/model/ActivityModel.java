/*
 * Holds one run activity as decoded from JSON. Each @JSONCollection annotation tells the decoder
 * which class to build for a nested object or for the elements of a list. Every other field is a
 * plain value with a getter and setter, and nothing here computes or checks values. The class is
 * Serializable, so every nested model it holds must be Serializable as well for the whole object
 * to serialize. GroupModel, KmModel and ContentImageModel are.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;
import java.util.List;

/**
 * A run activity in full: times, place, distance groups, introduction images, sign-ups
 * and the current user's part in it (runGroupUser is null unless the user is in the group).
 */
public class ActivityModel implements Serializable {

    /**
     * The activity's own id. runGroupId below names the group it belongs to, and runGroup may
     * carry that group in full.
     */
    private long id;

    private long runGroupId;

    private String name;

    private String imageUrl;

    /**
     * imageId is stored apart from imageUrl. Nothing here ties the two together.
     */
    private long imageId;

    private String content;

    private String location;

    private String type;

    private String status;

    /**
     * Start and end times are kept as the strings received. Nothing in this class parses or
     * compares them.
     */
    private String startTime;

    private String endTime;

    private int openStatus;

    /**
     * maxSignNumber and signNumber are independent ints. This class does not relate one to the
     * other.
     */
    private int maxSignNumber;

    private int signNumber;

    private boolean skipPhone;

    /**
     * The score is a double, so fractional ratings survive decoding.
     */
    private double score;

    private boolean attend;

    private boolean commented;

    private boolean follow;

    /**
     * The annotation is used on a single nested object as well as on lists. It names the class
     * built for this object.
     */
    @JSONCollection(type = GroupModel.class)
    private GroupModel runGroup;

    @JSONCollection(type = RunGroupUserModel.class)
    private RunGroupUserModel runGroupUser;

    /**
     * Same element type as activityUsers. This one holds the current user's own entry, kept apart
     * from the list.
     */
    @JSONCollection(type = RunGroupRunActivityUserModel.class)
    private RunGroupRunActivityUserModel currentRunActivityUser;

    /**
     * The decoder builds each element of this list as a RunGroupRunActivityUserModel.
     */
    @JSONCollection(type = RunGroupRunActivityUserModel.class)
    private List<RunGroupRunActivityUserModel> activityUsers;

    /**
     * Each element is a KmModel. Its toString yields {"name":…,"km":…}, so printing this list
     * gives a JSON array of the groups.
     */
    @JSONCollection(type = KmModel.class)
    private List<KmModel> groups;

    /**
     * Introduction images in list order, each an id and a URL.
     */
    @JSONCollection(type = ContentImageModel.class)
    private List<ContentImageModel> contentImages;

    /**
     * The four share fields are stored as received and read separately by whoever builds a share.
     */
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

    public long getRunGroupId() {
        return runGroupId;
    }

    public void setRunGroupId(long runGroupId) {
        this.runGroupId = runGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getMaxSignNumber() {
        return maxSignNumber;
    }

    public void setMaxSignNumber(int maxSignNumber) {
        this.maxSignNumber = maxSignNumber;
    }

    public int getSignNumber() {
        return signNumber;
    }

    public void setSignNumber(int signNumber) {
        this.signNumber = signNumber;
    }

    public boolean isSkipPhone() {
        return skipPhone;
    }

    public void setSkipPhone(boolean skipPhone) {
        this.skipPhone = skipPhone;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isAttend() {
        return attend;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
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

    public RunGroupUserModel getRunGroupUser() {
        return runGroupUser;
    }

    public void setRunGroupUser(RunGroupUserModel runGroupUser) {
        this.runGroupUser = runGroupUser;
    }

    public RunGroupRunActivityUserModel getCurrentRunActivityUser() {
        return currentRunActivityUser;
    }

    public void setCurrentRunActivityUser(RunGroupRunActivityUserModel currentRunActivityUser) {
        this.currentRunActivityUser = currentRunActivityUser;
    }

    public List<RunGroupRunActivityUserModel> getActivityUsers() {
        return activityUsers;
    }

    public void setActivityUsers(List<RunGroupRunActivityUserModel> activityUsers) {
        this.activityUsers = activityUsers;
    }

    /**
     * Returns the held list itself. A caller that edits it edits this model.
     */
    public List<KmModel> getGroups() {
        return groups;
    }

    public void setGroups(List<KmModel> groups) {
        this.groups = groups;
    }

    public List<ContentImageModel> getContentImages() {
        return contentImages;
    }

    public void setContentImages(List<ContentImageModel> contentImages) {
        this.contentImages = contentImages;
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
