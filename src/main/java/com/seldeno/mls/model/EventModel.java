/*
 * Describes one event with its display text, times, counters, tags, comments and share fields, and
 * offers two static calls that follow or unfollow an event. Both calls send a POST with caching
 * off and no decoder, so their promises yield the raw reply rather than an EventModel.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * An event (race or activity). Also carries the share fields that ShareUtil reads.
 */
public class EventModel implements Serializable {

    private int id;
    /**
     * Both id and eventId are kept. follow and unFollow take a long, so an int id widens to it
     * without loss; for example, 42 is sent as 42L.
     */
    private int eventId;
    private String name;
    private String type;
    private String imageUrl;
    private String bannerImageUrl;
    private String location;
    /**
     * Times are kept as the strings the server sends; no parsing or time zone handling happens
     * here.
     */
    private String playTime;
    private String startTime;
    private String endTime;
    private String includeProject;
    private String detail;
    private int signCount;
    private int commentCount;
    /**
     * followCount and follow change only through their setters. The follow and unFollow calls
     * below touch no instance, so after a successful call both fields need setting to match the
     * new state.
     */
    private int followCount;
    private boolean follow;
    /**
     * Tags and comments are lists, and the annotation names the element class the decoder builds
     * for each entry.
     */
    @JSONCollection(type = TagModel.class)
    private List<TagModel> tags;
    @JSONCollection(type = CommentModel.class)
    private List<CommentModel> comments;
    /**
     * Nothing here gives the share fields defaults, so each one stays null until it is set.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private String logoImageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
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

    public String getIncludeProject() {
        return includeProject;
    }

    public void setIncludeProject(String includeProject) {
        this.includeProject = includeProject;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    public void setTags(List<TagModel> tags) {
        this.tags = tags;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public void setComments(List<CommentModel> comments) {
        this.comments = comments;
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

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    /**
     * No decoder: the reply arrives as a JSONObject.
     */
    public static IPromise follow(long eventId) {
        // Posts to the follow URL built from eventId. Caching is off, as for every state-changing
        // call in these models.
        return Http.instance().post(ApiUrl.follow(eventId)).isCache(false).run();
    }

    /**
     * Sent as a POST carrying _method=DELETE, like unlike.
     */
    public static IPromise unFollow(long eventId) {
        // _method=DELETE goes as a body parameter on a POST, so the server has to read it to treat
        // the request as a delete. The URL comes from ApiUrl.unfollow, not from the follow URL.
        return Http.instance().post(ApiUrl.unfollow(eventId)).param("_method", "DELETE").isCache(false).run();
    }
}
