/*
 * Robolectric tests drive the run-record screens and the SportRecord and SportsPoint dao against
 * the fake Backend. Each screen test starts from uploadedRun. It saves a 10-minute local run
 * through run(), opens the local list that sends it, and waits until the record is flagged
 * uploaded and the server's runRecords table holds it. From there the tests open the server-side
 * detail, page through it, recreate it, share it and open the online list, or delete the run
 * through its confirm dialog. setUp stores user id 1, and the saved record's userId must match it
 * for the lists and dao queries to find the run.
 */
package com.seldeno.mls.run;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.run.activity.DetailNetActivity;
import com.seldeno.mls.run.activity.RunRecordLocalActivity;
import com.seldeno.mls.run.activity.RunRecordNetActivity;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run records, local and on the server, their detail and sharing; the dao underneath. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunRecordsTest {
    private Backend backend;
    private Application app;

    /**
     * Runs before each test: fetches the backend the assertions read, logs in with a seed token
     * and stores user_id 1, the user run() saves records for.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.login("token-user-1");
        PreferencesUtils.putString(app, "user_id", "1");
    }

    /**
     * Follows one uploaded run from the local list into its detail, through paging, recreation and
     * sharing, and on into the online list.
     */
    @Test
    public void runShowsInBothListsWithItsDetailAndIsShared() throws Exception {
        RunRecordLocalActivity local = uploadedRun();
        ListView list = local.findViewById(R.id.records_list);
        // Tapping the first row only records the started intent, so the test catches it and builds
        // DetailNetActivity from it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent[] next = new Intent[1];
        // next is a one-slot array so the polling lambda can store the intent it finds.
        TestSupport.await(() -> (next[0] = shadowOf(local).getNextStartedActivity()) != null);
        ActivityController<DetailNetActivity> shown = Robolectric.buildActivity(DetailNetActivity.class, next[0]).setup();
        DetailNetActivity detail = shown.get();
        // One simulated second lets the detail's posted work run before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> texts = TestSupport.texts(detail);
        // 0.33 is run()'s 333.96 m in kilometres, and 00:10:00 is its 600000 ms duration.
        assertTrue(texts.toString(), texts.contains("0.33") && texts.contains("00:10:00"));
        TestSupport.screenshot(detail, "run-detail-net");
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(2);
        // On the third page, the figures must show 2.00, 20.04 and 29'55'', all derived from the
        // same 334 m, 10-minute run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        texts = TestSupport.texts(detail);
        assertTrue(texts.toString(), texts.contains("2.00") && texts.contains("20.04") && texts.contains("29'55''"));
        // Turned on its side, the screen is built again with the same pages.
        shown.recreate();
        // recreate makes a new activity instance, so detail is fetched again before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail = shown.get();
        texts = TestSupport.texts(detail);
        assertTrue(texts.toString(), texts.contains("2.00") && texts.contains("20.04") && texts.contains("29'55''"));

        // Tapping share must both store a share.imageUrl under /api/images/ on the server row and
        // open the share popup.
        detail.findViewById(R.id.record_share).performClick();
        JSONObject uploaded = backend.table("runRecords").getJSONObject(0);
        TestSupport.await(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertTrue(uploaded.getJSONObject("share").getString("imageUrl").contains("/api/images/"));
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        // Choosing the share_weixin target must show the success toast and close the popup.
        share.getContentView().findViewById(R.id.share_weixin).performClick();
        TestSupport.awaitToast("分享成功");
        assertTrue(!share.isShowing());

        // A freshly built online list loads the same run from the server, again shown as 0.33.
        Activity net = Robolectric.buildActivity(RunRecordNetActivity.class).setup().get();
        TestSupport.await(() -> TestSupport.texts(net).contains("0.33"));
        TestSupport.screenshot(net, "run-records-net");
        ListView netList = net.findViewById(R.id.records_list);
        netList.performItemClick(netList.getChildAt(1), 1, 0); // under the list's header
        TestSupport.await(() -> (next[0] = shadowOf(net).getNextStartedActivity()) != null);
        // The online row opens DetailNetActivity with the server row's id as its id extra.
        assertEquals(DetailNetActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(uploaded.getLong("id"), next[0].getLongExtra("id", 0));
    }

    /**
     * A long press asks first. Cancelling leaves the run on the server and in the list, while
     * confirming removes it from the server, the list and the local dao.
     */
    @Test
    public void deleteAsksFirstThenGoesOnServerAndHere() throws Exception {
        RunRecordLocalActivity local = uploadedRun();
        ListView list = local.findViewById(R.id.records_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        // Idling runs any posted work, so a delete sent despite the cancel would already show in
        // the counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backend.table("runRecords").length());
        assertEquals(1, list.getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The wait on the list count covers the asynchronous delete before the server table and
        // the local store are checked.
        TestSupport.await(() -> list.getCount() == 0);
        assertEquals(0, backend.table("runRecords").length());
        // An empty getUserRecords(1) shows the local row went too, not only the server's.
        assertTrue(SportRecord.getUserRecords(1).isEmpty());
    }

    /** The dao as the app calls it: a record with its points saved, read back in order, deleted. */
    @Test
    public void daoSavesReadsAndDeletes() {
        // run() saves one record for user 1 with four points.
        SportRecord record = run();
        assertEquals(record.getId(), SportRecord.getRecordDetail(record.getId()).getId());
        // The record is still unsent, so it is the one row getUserRecordsNoUpData(1) returns, and
        // user 2 has none.
        assertEquals(1, SportRecord.getUserRecordsNoUpData(1).size());
        assertTrue(SportRecord.getUserRecords(2).isEmpty());
        List<SportsPoint> points = SportsPoint.getRecordPoint(record.getId());
        assertEquals(4, points.size());
        for (int i = 0; i < 4; i++) {
            // Points come back in saved order, with latitudes 39.9, 39.901, 39.902 and 39.903; the
            // 1e-9 tolerance absorbs floating-point sums.
            assertEquals(39.9 + 0.001 * i, points.get(i).latitude, 1e-9);
        }
        // Only index 3 was saved with isKM 1.
        assertEquals(1, points.get(3).isKM);
        // After saving server id 7 and the upload flag, isExistRecord must find 7 and the
        // not-uploaded query must drop the record.
        record.serverId = 7;
        record.isUpload = 1;
        record.save();
        assertTrue(SportRecord.isExistRecord(7));
        assertTrue(SportRecord.getUserRecordsNoUpData(1).isEmpty());

        // The id is kept before deleting: points go first by record id, then the record, and both
        // queries must come back empty.
        long id = record.getId();
        SportsPoint.deleteAll(id);
        record.delete();
        assertTrue(SportsPoint.getRecordPoint(id).isEmpty());
        assertTrue(SportRecord.getAll().isEmpty());
    }

    /** A 10-minute run of 334 m kept here but not yet sent, as the tracker leaves one when offline. */
    private static SportRecord run() {
        SportRecord record = new SportRecord();
        record.userId = 1;
        record.endTime = System.currentTimeMillis();
        // Start is 600000 ms (10 minutes) before end, matching duration.
        record.startTime = record.endTime - 600000;
        record.duration = 600000;
        // 6378137 m times 0.003 degree in radians is 333.96 m, three 0.001-degree latitude steps
        // on that sphere.
        record.distance = 6378137.0 * Math.toRadians(0.003);
        // The record is saved before its points, which take its id as recordId.
        record.save();
        for (int i = 0; i < 4; i++) {
            SportsPoint point = new SportsPoint();
            point.recordId = record.getId();
            point.latitude = 39.9 + 0.001 * i;
            point.longitude = 116.4;
            point.speed = 3;
            point.pointValid = 1;
            point.isKM = i == 3 ? 1 : 0;
            // Each point carries its share of the total, 0, 111.32, 222.64 and 333.96 m, with one
            // point every 200000 ms.
            point.distance = record.distance * i / 3;
            point.currentTime = record.startTime + 200000 * i;
            point.save();
        }
        return record;
    }

    /** The local list sends the run, then shows it. */
    private RunRecordLocalActivity uploadedRun() throws Exception {
        // Opening the local list is what sends the pending run. The two waits cover the dao's
        // upload flag and the row appearing on screen.
        SportRecord record = run();
        RunRecordLocalActivity local = Robolectric.buildActivity(RunRecordLocalActivity.class).setup().get();
        TestSupport.await(() -> SportRecord.getRecordDetail(record.getId()).isUpload == 1);
        TestSupport.await(() -> TestSupport.texts(local).contains("0.33"));
        // The server row carries the locally stored serverId, all four points as trajectories and
        // one recordPaces entry.
        JSONObject uploaded = backend.table("runRecords").getJSONObject(0);
        assertEquals(SportRecord.getRecordDetail(record.getId()).serverId, uploaded.getLong("id"));
        assertEquals(4, uploaded.getJSONArray("trajectories").length());
        assertEquals(1, uploaded.getJSONArray("recordPaces").length());
        // No toast may appear while sending.
        assertNull(ShadowToast.getTextOfLatestToast());
        return local;
    }
}
