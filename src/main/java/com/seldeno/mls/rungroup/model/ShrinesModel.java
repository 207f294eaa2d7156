/*
 * Plain data holder for a recommended running place: an id, a picture URL and description text,
 * with accessors only.
 */
package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * A recommended running place.
 */
public class ShrinesModel implements Serializable {

    private long id;

    /**
     * Stored as given; this class loads nothing from it.
     */
    private String imageUrl;

    private String description;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
