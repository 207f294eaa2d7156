/*
 * Serializable bean for one home banner: an id, an image URL, and a target string whose meaning is
 * selected by type. This class only holds the values and interprets none of them.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * One home banner; type says what target holds (e.g. LINK).
 */
public class CarouselBannerModel implements Serializable {

    private long id;
    private String imageUrl;
    private String type;
    private String target;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
