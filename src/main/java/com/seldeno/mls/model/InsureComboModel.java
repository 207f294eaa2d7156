/*
 * One insurance combo chosen in a registration, with its name, its fee and the age range it
 * covers, as decoded from the registration reply.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * The insurance combo chosen in a registration.
 */
public class InsureComboModel implements Serializable {

    private long id;
    private String name;
    private double fee;
    /**
     * This class only stores minAge and maxAge; no player's age is checked against them here.
     */
    private int minAge;
    private int maxAge;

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
}
