/*
 * Plain serializable holder for one hotel's details, where each private field has a matching
 * getter and setter and no other logic.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;

/**
 * One hotel near an event: name, address, phone and its distance in metres.
 */
public class AccommodationModel implements Serializable {

    private String name;

    private String address;

    private String phone;

    /**
     * A whole number held as a long, 0 until it is set.
     */
    private long distance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }
}
