/*
 * Records one run at a time, as a service that is both bound and started. start saves a new
 * SportRecord first and then asks for a high-accuracy fix every 2 s. onLocationChanged turns each
 * successful fix into a saved SportsPoint, adds distance and climb while running, updates
 * MApplication's distance and pace, and then sends ACTION_LINE. stop stops location, fills in end
 * time, distance and duration, drops runs under 100 m and stops the service. The status field
 * gates all three: start does nothing while recording, and stop and the listener do nothing
 * otherwise.
 */
package com.seldeno.mls.run.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.activity.TrackerActivity;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.utils.PreferencesUtils;

/**
 * Records a run: while recording it follows the location, keeps the record and its points in the
 * local store, puts distance and pace into MApplication and announces each fix with the
 * "com.seldeno.mapline" broadcast that TrackerActivity listens for.
 */
public class TrackerService extends Service implements AMapLocationListener {

    public static final String ACTION_LINE = "com.seldeno.mapline";

    /**
     * The same binder object is returned to every client, so all bound screens see one status and
     * one record.
     */
    private final ServiceBinder binder = new ServiceBinder();
    private int status = Binder.STATUS_STOPPED;
    private AMapLocationClient locationClient;
    private SportRecord record;
    /**
     * Previous successful fix, used for the distance and climb steps; it is null before the first
     * fix of a run.
     */
    private AMapLocation lastLocation;
    /**
     * Metres covered so far while running; mirrored into the record, each point and MApplication
     * on every fix.
     */
    private double distance;
    /**
     * Whole kilometres already marked with an isKM point, so each kilometre is marked once.
     */
    private int km;

    /** What the run screens hold as serviceBinder. */
    public class ServiceBinder extends android.os.Binder implements Binder {
        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public void startRecord() {
            start();
        }

        @Override
        public void stopRecord() {
            stop();
        }

        @Override
        public SportRecord getRecord() {
            return record;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Each call while stopped begins a fresh run: a new record, zeroed counters and a new location
     * client.
     */
    private void start() {
        if (status == Binder.STATUS_RECORDING) {
            return;
        }
        // Started as well as bound, so the run goes on when the tracker screen is gone.
        startService(new Intent(this, TrackerService.class));
        String userId = PreferencesUtils.getString(this, "user_id");
        record = new SportRecord();
        // A missing or empty user_id is stored as 0; any other value must parse as a long, or
        // start throws NumberFormatException.
        record.userId = userId == null || userId.isEmpty() ? 0 : Long.parseLong(userId);
        record.startTime = System.currentTimeMillis();
        record.activityId = MApplication.activityId;
        record.runGroupId = MApplication.runGroupId;
        record.isGroupActivity = MApplication.isGroupActivity ? 1 : 0;
        record.activityType = MApplication.activityType;
        record.isRunplan = MApplication.isChallenge ? 1 : 0;
        // Saved before any fix arrives, because every SportsPoint takes record.getId() as its
        // recordId.
        record.save();
        MApplication.sportRecord = record;
        MApplication.getInstance().setDistance(0f);
        MApplication.getInstance().setPace(null);
        distance = 0;
        km = 0;
        lastLocation = null;
        status = Binder.STATUS_RECORDING;

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A fix every 2000 ms, so distance, pace and the broadcast refresh at most about every 2
        // s.
        option.setInterval(2000);
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    /**
     * Only acts while recording, so a second stop or a stop without a start does nothing.
     */
    private void stop() {
        if (status != Binder.STATUS_RECORDING) {
            return;
        }
        status = Binder.STATUS_STOPPED;
        // The client is released and cleared here; onDestroy then finds it null and does not
        // release it twice.
        locationClient.stopLocation();
        locationClient.onDestroy();
        locationClient = null;
        record.endTime = System.currentTimeMillis();
        record.distance = distance;
        // TrackerActivity.tm is the paused time of this run.
        record.duration = record.endTime - record.startTime - TrackerActivity.tm;
        // For example, 80 m deletes the record and all its points, while 1200 m saves the record
        // with its final distance and duration.
        if (distance < 100) {
            // TrackerActivity drops a run under 100 m: its record and points go too.
            SportsPoint.deleteAll(record.getId());
            record.delete();
        } else {
            record.save();
        }
        // Ends the started state that start set up, so the service can be destroyed once no screen
        // is bound.
        stopSelf();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes that come after stop, are null or carry an error code are ignored, so no point or
        // distance is added from them.
        if (status != Binder.STATUS_RECORDING || location == null
                || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        // MApplication.isRunning is false while the run is paused: the position moves on, the distance
        // does not.
        boolean running = MApplication.isRunning;
        // The first fix of a run only sets lastLocation; movement is measured from the second fix
        // on.
        if (running && lastLocation != null) {
            distance += AMapUtils.calculateLineDistance(
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    new LatLng(location.getLatitude(), location.getLongitude()));
            // Only rises count: going from 50 m to 53 m adds 3 to record.altitude, while going
            // back down to 50 m adds nothing.
            double climb = location.getAltitude() - lastLocation.getAltitude();
            if (climb > 0) {
                record.altitude += climb;
            }
        }
        // Updated even while paused, so when running resumes the next step is measured from the
        // last paused fix and ground covered during the pause is not counted.
        lastLocation = location;

        SportsPoint point = new SportsPoint();
        point.recordId = record.getId();
        point.latitude = location.getLatitude();
        point.longitude = location.getLongitude();
        point.altitude = location.getAltitude();
        point.speed = location.getSpeed();
        point.distance = distance;
        point.currentTime = System.currentTimeMillis();
        point.isPause = !running;
        // Points taken during a pause are saved but marked invalid and paused, so the track keeps
        // them apart from running points.
        point.pointValid = running ? 1 : 0;
        // The first point past each whole kilometre marks it.
        if ((int) (distance / 1000) > km) {
            km = (int) (distance / 1000);
            point.isKM = 1;
        }
        point.save();
        record.distance = distance;
        // The record is saved on every fix, so its stored distance stays current if the run ends
        // without stop.
        record.save();

        MApplication.getInstance().setDistance((float) distance);
        if (running && distance > 0) {
            // Seconds per kilometre over the running time so far.
            long runTime = point.currentTime - record.startTime - TrackerActivity.tm;
            // Pace is running seconds divided by kilometres: 600000 ms of running over 2000 m
            // gives 600 / 2 = "300.0" seconds per km.
            MApplication.getInstance().setPace(String.valueOf(runTime / 1000.0 / (distance / 1000)));
        }
        // Set before the broadcast, so a receiver of ACTION_LINE can read this fix from
        // MApplication.lineLocation.
        MApplication.lineLocation = location;
        sendBroadcast(new Intent(ACTION_LINE));
    }

    @Override
    public void onDestroy() {
        // Releases a client that stop has not released, for example when the service is destroyed
        // while still recording.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }
}
