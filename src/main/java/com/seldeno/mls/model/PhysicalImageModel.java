package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * Uploaded physical examination image of a player.
 */
public class PhysicalImageModel implements Serializable {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
