/*
 * Detailed metrics of one run, such as distance, duration, climbing, heart rate, speed, pace,
 * calories, step count, stride and step frequency, kept as plain fields with getters and setters
 * and no logic.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Although it extends JSONObject, its values live in Java fields, and the setters do not put keys
 * into the inherited map. toString, inherited from JSONObject, prints that map rather than these
 * fields, so a RunDataModel's toString shows this detail as {} unless keys were put directly.
 */
public class RunDetailModel extends JSONObject implements Serializable {
    private double duration;
    private double km;
    private double climbingValue;
    private double heartRate;
    private double hourSpeed;
    private double pace;
    private double calorie;
    /**
     * id and stepNumber are the only longs; all other metrics are doubles.
     */
    private long id;
    private long stepNumber;
    private double stride;
    private double stepFrequency;

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getKm() {
        return km;
    }

    public void setKm(double km) {
        this.km = km;
    }

    public double getClimbingValue() {
        return climbingValue;
    }

    public void setClimbingValue(double climbingValue) {
        this.climbingValue = climbingValue;
    }

    public double getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(double heartRate) {
        this.heartRate = heartRate;
    }

    public double getHourSpeed() {
        return hourSpeed;
    }

    public void setHourSpeed(double hourSpeed) {
        this.hourSpeed = hourSpeed;
    }

    public double getPace() {
        return pace;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(long stepNumber) {
        this.stepNumber = stepNumber;
    }

    public double getStride() {
        return stride;
    }

    public void setStride(double stride) {
        this.stride = stride;
    }

    public double getStepFrequency() {
        return stepFrequency;
    }

    public void setStepFrequency(double stepFrequency) {
        this.stepFrequency = stepFrequency;
    }
}
