/*
 * Plain data holder for a run activity shown in the user's own lists. It carries the same
 * identity, display and time fields as RunActivityModel but no count, distance, frequency or share
 * data, and it has only accessors.
 */
package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * A run activity as listed in the user's own lists.
 */
public class RunGroupRunActivityModel implements Serializable {

    private long id;

    /**
     * Id of the group the activity belongs to, separate from the activity's own id above.
     */
    private long runGroupId;

    private String name;

    private String imageUrl;

    private String location;

    private String type;

    /**
     * Both times stay as the server's strings and are not parsed or checked against each other
     * here, so an end before a start is not caught in this class.
     */
    private String startTime;

    private String endTime;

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
}
