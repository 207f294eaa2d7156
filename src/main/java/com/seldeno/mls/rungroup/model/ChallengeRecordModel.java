/*
 * Holds one challenge run as decoded values with getters and setters. Nothing here computes or
 * checks them.
 */
package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * One run a member made for a group challenge.
 */
public class ChallengeRecordModel implements Serializable {

    private long id;

    /**
     * Kept as the string received. Nothing in this class parses it.
     */
    private String endTime;

    private double totalKm;

    private double totalDuration;

    /**
     * Stored as decoded. It is not derived here from totalKm and totalDuration.
     */
    private double avgPace;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(double totalKm) {
        this.totalKm = totalKm;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(double totalDuration) {
        this.totalDuration = totalDuration;
    }

    public double getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }
}
