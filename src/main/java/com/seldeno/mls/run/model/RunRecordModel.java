/*
 * Holds one run record as a serializable bean: duration, pace and distance totals, start and end
 * times as strings, plus a nested share object, a detail object and lists of pace entries and
 * trajectory points. Both static request methods return an IPromise and hand their response to the
 * one shared decoder, so each yields this same type.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.ArrayList;

public class RunRecordModel implements Serializable {

    /**
     * Shared by getRecordList and recordDetail; it is built for this class with the name "record",
     * so a change here affects how both responses are decoded.
     */
    private static IContentDecoder<RunRecordModel> decoder = new IContentDecoder.BeanDecoder<RunRecordModel>(
            RunRecordModel.class, "record");

    private double totalDuration;

    private double slowPace;

    private double fastPace;

    private double avgPace;

    private String startTime;

    private long id;

    private double totalKm;

    private String endTime;

    /**
     * On the single-object fields the annotation names the field's own class rather than an
     * element type.
     */
    @JSONCollection(type = ShareRunModel.class)
    private ShareRunModel share;

    /**
     * The annotation supplies the type the JSON layer builds for each entry of this list.
     */
    @JSONCollection(type = RunRecordPaceModel.class)
    private ArrayList<RunRecordPaceModel> recordPaces;

    @JSONCollection(type = RunTrajectoryModel.class)
    private ArrayList<RunTrajectoryModel> trajectories;

    @JSONCollection(type = RunDetailModel.class)
    private RunDetailModel detail;

    public ShareRunModel getShare() {
        return share;
    }

    public void setShare(ShareRunModel share) {
        this.share = share;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(double totalDuration) {
        this.totalDuration = totalDuration;
    }

    public double getSlowPace() {
        return slowPace;
    }

    public void setSlowPace(double slowPace) {
        this.slowPace = slowPace;
    }

    public double getFastPace() {
        return fastPace;
    }

    public void setFastPace(double fastPace) {
        this.fastPace = fastPace;
    }

    public double getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }

    public ArrayList<RunRecordPaceModel> getRecordPaces() {
        return recordPaces;
    }

    public void setRecordPaces(ArrayList<RunRecordPaceModel> recordPaces) {
        this.recordPaces = recordPaces;
    }

    public ArrayList<RunTrajectoryModel> getTrajectories() {
        return trajectories;
    }

    public void setTrajectories(ArrayList<RunTrajectoryModel> trajectories) {
        this.trajectories = trajectories;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(double totalKm) {
        this.totalKm = totalKm;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public RunDetailModel getDetail() {
        return detail;
    }

    public void setDetail(RunDetailModel detail) {
        this.detail = detail;
    }

    /**
     * Posts the caller's string unchanged as the one form parameter "data" to
     * ApiUrl.CREATERECORDS; with caching switched on, the decoded RunRecordModel arrives through
     * the returned promise.
     */
    public static IPromise getRecordList(String data) {
        return Http.instance().post(ApiUrl.CREATERECORDS).param("data", data)
                .contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Fetches one record by GET from the URL that ApiUrl.recordDetail builds from the id, reusing
     * the same decoder and caching flag as getRecordList.
     */
    public static IPromise recordDetail(long id) {
        return Http.instance().get(ApiUrl.recordDetail(id))
                .contentDecoder(decoder).isCache(true).run();
    }

}
