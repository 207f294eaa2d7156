/*
 * A tag with name, image, type and content strings. This class does no checks on type, so acting
 * on a KEYWORD tag or on any other type is left to the code that reads it.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * A home tag; a KEYWORD tag searches for its content.
 */
public class HomeTagModel implements Serializable {

    private String name;
    private String imageUrl;
    private String type;
    private String content;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
