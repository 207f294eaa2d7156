/*
 * Serializable bean for one message category's summary: the type, the title and subtitle of the
 * latest message, when it was created, and how many messages are unread. It only holds the values
 * the server sends.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * Latest message of one category (EVENT or SYSTEM) with its unread count.
 */
public class CategoryModel implements Serializable {

    private String type;
    private String title;
    private String subtitle;
    private String createdAt;
    /**
     * An unread count; a value of 0 means the category has nothing unread.
     */
    private int notReadCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }
}
