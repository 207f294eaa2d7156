package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * One tag a user can pick when evaluating an activity.
 */
public class EvaluateTagModel implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
