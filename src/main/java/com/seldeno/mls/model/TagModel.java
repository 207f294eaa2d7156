package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * A tag shown on an event; color is a "#RRGGBB" string.
 */
public class TagModel implements Serializable {

    private String name;
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
