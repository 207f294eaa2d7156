/*
 * Serializable bean with an event's name, location, play time and image URL, used as the event
 * part of the sign-up data; it holds no logic.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * The event part of the sign-up data.
 */
public class SginEventModel implements Serializable {

    private String name;
    private String location;
    /**
     * Stored as the string the server sends; nothing here parses it into a date.
     */
    private String playTime;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
