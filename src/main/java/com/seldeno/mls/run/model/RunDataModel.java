/*
 * Summary of one run: total distance and duration, fastest, slowest and average pace, start and
 * end times, an optional RunDetailModel, a list of RunPaceModel entries and a list of trajectory
 * points. Nothing is computed here; every value is set from outside. toString writes them all in a
 * brace-wrapped key:value form prefixed with data:.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RunDataModel implements Serializable {

    /**
     * Distance and paces are floats, while RunDetailModel keeps the same kinds of value as
     * doubles, so copying between the two narrows precision.
     */
    private float totalKm;
    /**
     * Duration and the two times are longs; this class does not fix their unit.
     */
    private long  totalDuration;
    private float fastPace;
    private float slowPace;
    private float avgPace;

    private long  startTime;
    private long  endTime;
    /**
     * A null detail, like the null lists, just prints "null" in toString.
     */
    private RunDetailModel detail;
    /**
     * Declared as ArrayList rather than List, so the setters accept only ArrayList instances.
     */
    private ArrayList<RunPaceModel> paces;
    private ArrayList<RunTrajectoryModel> trajectories;

    public float getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(float totalKm) {
        this.totalKm = totalKm;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public float getFastPace() {
        return fastPace;
    }

    public void setFastPace(float fastPace) {
        this.fastPace = fastPace;
    }

    public float getSlowPace() {
        return slowPace;
    }

    public void setSlowPace(float slowPace) {
        this.slowPace = slowPace;
    }

    public float getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(float avgPace) {
        this.avgPace = avgPace;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public RunDetailModel getDetail() {
        return detail;
    }

    public void setDetail(RunDetailModel detail) {
        this.detail = detail;
    }

    public ArrayList<RunPaceModel> getPaces() {
        return paces;
    }

    public void setPaces(ArrayList<RunPaceModel> paces) {
        this.paces = paces;
    }

    public ArrayList<RunTrajectoryModel> getTrajectories() {
        return trajectories;
    }

    public void setTrajectories(ArrayList<RunTrajectoryModel> trajectories) {
        this.trajectories = trajectories;
    }

    /**
     * Values are written unquoted and lists use ArrayList.toString, so the output only looks like
     * JSON; for example, totalKm 5.0 with no paces set gives data:{totalKm:5.0, ..., paces:null,
     * ...}.
     */
    @Override
    public String toString() {
        return "data:{" +
                "totalKm:" + totalKm +
                ", totalDuration:" + totalDuration +
                ", fastPace:" + fastPace +
                ", slowPace:" + slowPace +
                ", avgPace:" + avgPace +
                ", startTime:" + startTime +
                ", endTime:" + endTime +
                ", detail:" + detail +
                ", paces:" + paces +
                ", trajectories:" + trajectories +
                '}';
    }
}
