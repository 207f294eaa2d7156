/*
 * Holds the text and creation time of a run group message, both as raw strings from the reply; it
 * makes no request of its own and does no date parsing.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * Latest run group message shown in the message centre.
 */
public class GroupMessageModel implements Serializable {

    private String description;
    private String createdAt;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
