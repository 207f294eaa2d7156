/*
 * Plain serializable holder for the pace of one kilometre of a stored run; km and pace are only
 * stored and read back through the accessors, with no checks.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;

/**
 * Pace of one kilometre of a stored run.
 */
public class RunRecordPaceModel implements Serializable {

    private double km;

    private double pace;

    public double getKm() {
        return km;
    }

    public void setKm(double km) {
        this.km = km;
    }

    public double getPace() {
        return pace;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }
}
