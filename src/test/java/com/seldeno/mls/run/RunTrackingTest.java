/*
 * Robolectric tests drive the app's tracking flow end to end. startRun taps the run tab's start
 * button, waits out the countdown and builds TrackerActivity, and fix feeds it simulated GPS
 * locations in 0.001-degree latitude steps. setUp grants location permission and binds the run
 * screens to a TrackerService built here. The first test checks the running screen, the map,
 * pausing, finishing, the saved and uploaded record, its detail and both record lists. The others
 * check that a run under 100 m leaves nothing behind and that a long press on finish opens the
 * online records.
 */
package com.seldeno.mls.run;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.baidu.tts.client.SpeechSynthesizer;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.run.activity.CountdownActivity;
import com.seldeno.mls.run.activity.DetailLocalActivity;
import com.seldeno.mls.run.activity.RunRecordLocalActivity;
import com.seldeno.mls.run.activity.RunRecordNetActivity;
import com.seldeno.mls.run.activity.TrackerActivity;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.run.service.TrackerService;
import com.seldeno.mls.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start a run from the run tab, follow the fixes on screen and map, finish, save and upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunTrackingTest {
    /** 0.001 degree of latitude on the map's sphere, in metres. */
    private static final double STEP = 6378137.0 * Math.toRadians(0.001);

    private Backend backend;
    private Application app;

    /**
     * Logs in as user 1, grants fine and coarse location, and makes bindService for TrackerService
     * return the binder of a service set up here.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.login("token-user-1");
        PreferencesUtils.putString(app, "user_id", "1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The host binds the run screens to the recording service.
        TrackerService service = Robolectric.setupService(TrackerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrackerService.class),
                service.onBind(null));
    }

    @Test
    public void runIsShownDrawnSavedAndUploaded() throws Exception {
        // Four fixes span 3 STEP, 333.96 m, which the distance field shows as 0.33.
        TrackerActivity tracker = startRun();
        for (int i = 0; i < 4; i++) {
            fix(i);
        }
        TextView distance = tracker.findViewById(R.id.distance);
        TestSupport.await(() -> "0.33".equals(distance.getText().toString()));
        // About 4 s over 334 m: some 12 s a kilometre, the time since the start.
        String pace = ((TextView) tracker.findViewById(R.id.speed)).getText().toString();
        assertTrue(pace, pace.matches("00'1[1-3]\""));
        TextView time = tracker.findViewById(R.id.item_cost_time);
        // The fix calls take about four real seconds in all, so the elapsed time must fall between
        // 4 and 6 s.
        TestSupport.await(() -> time.getText().toString().matches("00:00:0[4-6]"));
        AMap map = ((MapView) tracker.findViewById(R.id.gmapsView)).getMap();
        // Four fixes give three polylines, the baseline for the pause check below.
        assertEquals(3, map.getPolylines().size());
        assertEquals(2, map.getMarkers().size()); // the position arrow and the start
        // Paused, the position moves on but the distance and the track don't.
        tracker.findViewById(R.id.btn_conteniu_pause).performClick();
        // While paused, fix(5) lands 2 STEP past the last point, yet the polyline count and later
        // the saved distance stay unchanged.
        fix(5);
        assertEquals(3, map.getPolylines().size());
        // Resuming before finishing adds the continue announcement to the spoken sequence.
        tracker.findViewById(R.id.btn_conteniu_pause).performClick();

        // Confirming the finish dialog saves the run, starts DetailLocalActivity and finishes the
        // tracker.
        tracker.findViewById(R.id.finish_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(tracker).getNextStartedActivity()) != null);
        assertEquals(DetailLocalActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(tracker.isFinishing());
        // The synthesizer is a shared instance whose list may hold texts from earlier tests, so
        // only the part from this run's last start announcement is compared.
        List<String> spoken = SpeechSynthesizer.getInstance().getSpokenTexts();
        assertEquals(Arrays.asList("开始跑步", "跑步已暂停", "继续跑步", "跑步结束"),
                spoken.subList(spoken.lastIndexOf("开始跑步"), spoken.size()));

        // The saved distance is 3 STEP within 0.5 m, while all five fixes, the paused one
        // included, are kept as points.
        SportRecord record = SportRecord.getUserRecords(1).get(0);
        assertEquals(3 * STEP, record.distance, 0.5);
        assertEquals(1, record.isUpload);
        assertEquals(5, SportsPoint.getRecordPoint(record.getId()).size());
        // The server row matches the local record: same id as serverId, user 1, totalKm as the
        // distance in kilometres, and five trajectories.
        JSONObject uploaded = backend.table("runRecords").getJSONObject(0);
        assertEquals(record.serverId, uploaded.getLong("id"));
        assertEquals(1, uploaded.getLong("userId"));
        assertEquals(3 * STEP / 1000, uploaded.getDouble("totalKm"), 0.001);
        assertEquals(5, uploaded.getJSONArray("trajectories").length());

        // The run's detail: track, figures (60 kcal a km with no weight given) and paces.
        ActivityController<DetailLocalActivity> shown = Robolectric.buildActivity(DetailLocalActivity.class, next[0]).setup();
        Activity detail = shown.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The detail draws the same three polylines from the saved points.
        assertEquals(3, ((MapView) detail.findViewById(R.id.nonum_gmapsView)).getMap().getPolylines().size());
        TestSupport.screenshot(detail, "run-detail-local");
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The third page must show 20.76 and the notice that pace data needs a full kilometre,
        // which 0.33 km falls short of.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> texts = TestSupport.texts(detail);
        assertTrue(texts.toString(), texts.contains("20.76") && texts.contains("不足1公里，暂无配速数据"));
        // Turned on its side, the screen is built again with the same pages.
        shown.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        texts = TestSupport.texts(shown.get());
        assertTrue(texts.toString(), texts.contains("20.76") && texts.contains("不足1公里，暂无配速数据"));

        // It shows in both record lists.
        Activity local = Robolectric.buildActivity(RunRecordLocalActivity.class).setup().get();
        TestSupport.await(() -> TestSupport.texts(local).contains("0.33"));
        Activity net = Robolectric.buildActivity(RunRecordNetActivity.class).setup().get();
        TestSupport.await(() -> TestSupport.texts(net).contains("0.33"));
        // Listing the run online must not upload it again, so the server still holds one row.
        assertEquals(1, backend.table("runRecords").length());
    }

    @Test
    public void runUnder100MetresIsDropped() throws Exception {
        // fix(0.1) moves 0.0001 degree, about 11 m, well short of 100 m.
        TrackerActivity tracker = startRun();
        fix(0);
        fix(0.1);
        tracker.findViewById(R.id.finish_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The tracker finishes without starting a detail screen, and no record is sent or kept.
        TestSupport.await(tracker::isFinishing);
        assertEquals(null, shadowOf(tracker).getNextStartedActivity());
        assertEquals(0, backend.table("runRecords").length());
        assertTrue(SportRecord.getUserRecords(1).isEmpty());
    }

    @Test
    public void longPressOnFinishEndsTheRunAndOpensTheOnlineRecords() throws Exception {
        TrackerActivity tracker = startRun();
        fix(0);
        // performLongClick returns true only when a long-click listener handled it, here ending
        // the run and opening RunRecordNetActivity.
        assertTrue(tracker.findViewById(R.id.finish_image).performLongClick());
        assertEquals(RunRecordNetActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tracker.isFinishing());
    }

    /** From the run tab's start button through the countdown to the running screen. */
    private TrackerActivity startRun() throws Exception {
        // The run tab's start button is not there at once, so the test waits for it and then lets
        // pending work settle.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> main.findViewById(R.id.iv_start) != null);
        TestSupport.settle(1000);
        main.findViewById(R.id.iv_start).performClick();
        // The start button only starts CountdownActivity, which the test builds from that intent.
        Intent countdown = shadowOf(main).getNextStartedActivity();
        assertEquals(CountdownActivity.class.getName(), countdown.getComponent().getClassName());
        // Frames follow the clock while the countdown's endless waves run, so they don't hold up the looper.
        ShadowChoreographer.setPaused(true);
        ActivityController<CountdownActivity> counting = Robolectric.buildActivity(CountdownActivity.class, countdown)
                .setup();
        Intent[] next = new Intent[1];
        // The countdown starts TrackerActivity when it ends, and the loop keeps advancing
        // simulated and real time until that intent appears.
        while ((next[0] = shadowOf(counting.get()).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames need the clock to move
            Thread.sleep(50);
        }
        // The countdown is torn down and frames unpaused before the tracker is built.
        counting.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        TrackerActivity tracker = Robolectric.buildActivity(TrackerActivity.class, next[0]).setup().get();
        // 200 simulated ms let the tracker's start-up work run before the first fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return tracker;
    }

    /** A GPS fix STEP metres north of the start per step, a second after the one before. */
    private void fix(double step) throws InterruptedException {
        Thread.sleep(1000); // the run's times are the app's own clock
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Latitude grows 0.001 per step from 39.9, so step 3 is 39.903, 3 STEP north of the start.
        location.setLatitude(39.9 + 0.001 * step);
        location.setLongitude(116.4);
        location.setAltitude(50);
        location.setSpeed(3);
        location.setAccuracy(5);
        // Both the wall-clock and the elapsed-realtime stamps are set to now, as a real provider
        // fills them.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager hands the location to the listeners registered for the GPS
        // provider.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the fixes' interval
    }
}
