/*
 * Serializable bean with a problem's title and content; it has no logic beyond its getters and
 * setters.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * One common problem: a question and its answer.
 */
public class ProblemModel implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
