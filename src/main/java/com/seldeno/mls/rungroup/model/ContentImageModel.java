/*
 * Pairs an image id with its URL. ActivityModel.contentImages holds a list of these.
 */
package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * One image of an activity introduction.
 */
public class ContentImageModel implements Serializable {

    private long id;

    private String imageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
