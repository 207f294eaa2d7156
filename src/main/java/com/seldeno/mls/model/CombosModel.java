/*
 * Serializable bean for one insurance combo offered at sign-up: id, name, description, fee, an age
 * range and a recommended flag. It only holds values and checks none of them, including whether
 * minAge is at most maxAge.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * One insurance combo offered at sign-up.
 */
public class CombosModel implements Serializable {

    private long id;
    private String name;
    private String description;
    /**
     * The fee is a double, so money sums built from it can carry floating-point rounding.
     */
    private double fee;
    /**
     * Together with maxAge, bounds the ages the combo is offered for; nothing here says whether
     * the two ends are included, so callers compare an age against them themselves.
     */
    private int minAge;
    private int maxAge;
    /**
     * Filled from the reply; marks the combo the server suggests.
     */
    private boolean recommended;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }
}
