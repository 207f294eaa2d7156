/*
 * Plain data holder for one run activity decoded from a list reply: its id and owning group,
 * display text and image, times kept as the server's strings, a whole-number count, daily
 * distance, frequency, and the values used when sharing it. It has only accessors. It is
 * Serializable so a RunActivitiesListModel holding a list of these can itself be serialized.
 */
package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * A run activity of a group as shown in lists. dailyKm comes as text.
 */
public class RunActivityModel implements Serializable {

    /**
     * This activity's own id; runGroupId below links it to the group, and the two are distinct.
     */
    private long id;

    private long runGroupId;

    private String name;

    private String imageUrl;

    private String location;

    private String type;

    /**
     * startTime, endTime and createdAt stay as strings; anything that compares or formats them
     * must parse them first.
     */
    private String startTime;

    private String endTime;

    private String createdAt;

    /**
     * Whole number as decoded; defaults to 0 when never set.
     */
    private int signNumber;

    /**
     * Kept as the server's text, so no rounding or unit formatting happens here; convert it before
     * doing arithmetic.
     */
    private String dailyKm;

    private int frequency;

    /**
     * The four share fields are held unchanged for building a share; none is filled in or
     * defaulted here, so each stays null until set.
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

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getSignNumber() {
        return signNumber;
    }

    public void setSignNumber(int signNumber) {
        this.signNumber = signNumber;
    }

    /**
     * Returns the text exactly as stored, which may be null.
     */
    public String getDailyKm() {
        return dailyKm;
    }

    public void setDailyKm(String dailyKm) {
        this.dailyKm = dailyKm;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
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
