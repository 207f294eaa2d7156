/*
 * Serializable bean for one restaurant, holding its name, address, phone and distance; it only
 * stores what its setters are given.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * A restaurant near an event; distance is in metres.
 */
public class RestaurantModel implements Serializable {

    private String name;
    private String address;
    private String phone;
    /**
     * Kept as a double, so fractional metres are kept; it stays 0.0 unless it is set.
     */
    private double distance;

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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
