/*
 * Holds one AMapLocation fix together with three integer counters, step, stop and iskmpoint, that
 * the class itself never reads or checks; it is a plain mutable holder with a setter for every
 * field and a toString for logging.
 */
package com.seldeno.mls.run.model;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

public class AMapLocationModel implements Serializable {

    private int step;

    private int stop;

    private int iskmpoint;

    private AMapLocation aMapLocation;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getIskmpoint() {
        return iskmpoint;
    }

    public void setIskmpoint(int iskmpoint) {
        this.iskmpoint = iskmpoint;
    }

    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    /**
     * Joins all four fields into one string; the location is appended through its own toString,
     * and a null location prints as null.
     */
    @Override
    public String toString() {
        return "AMapLocationModel{" +
                "step=" + step +
                ", stop=" + stop +
                ", iskmpoint=" + iskmpoint +
                ", aMapLocation=" + aMapLocation +
                '}';
    }
}
