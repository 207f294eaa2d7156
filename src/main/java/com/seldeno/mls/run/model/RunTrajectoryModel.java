/*
 * Plain serializable holder for one track point of a run: its position, the pace at that point and
 * two flags, all stored and read back through accessors with no checks. Both flags default to
 * false, so a point counts as paused and as not a kilometre point until a setter says otherwise.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;

/**
 * One track point of a run. isKmPoint marks a whole-kilometre point and isRun a point
 * reached while running (not paused).
 */
public class RunTrajectoryModel implements Serializable {

    private double latitude;

    private double longitude;

    /**
     * Stored as float, unlike the double km and pace of the other run models, so assigning a
     * double here needs an explicit cast and loses precision.
     */
    private float pace;

    private boolean isKmPoint;

    private boolean isRun;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public boolean isKmPoint() {
        return isKmPoint;
    }

    public void setIsKmPoint(boolean isKmPoint) {
        this.isKmPoint = isKmPoint;
    }

    public boolean isRun() {
        return isRun;
    }

    public void setIsRun(boolean isRun) {
        this.isRun = isRun;
    }
}
