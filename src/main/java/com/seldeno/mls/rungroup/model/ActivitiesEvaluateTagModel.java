package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * One evaluation tag given to an activity and how many users chose it.
 */
public class ActivitiesEvaluateTagModel implements Serializable {

    private String name;

    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
