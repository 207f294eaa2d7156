/*
 * Robolectric tests that drive the challenge-plan screens against the in-process backend from
 * TestSupport. Each test seeds plan rows in the backend's run_custom_plans table through plan. It
 * uploads runs through the app's own Http client with run, then builds MainActivity and reaches
 * the plan page by swiping the run tab's ViewPager in planPage. Replies arrive asynchronously, so
 * every screen check polls with TestSupport.await. setUp must run first: it takes the backend,
 * logs in user 1 and clears MApplication.planObj. All dates are offsets of whole DAY steps from
 * the current clock, so the counts asserted depend only on relative days, not on the calendar
 * date.
 */
package com.seldeno.mls.challenge;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.ActiveRuleActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.fragment.PlanResultFragment;
import com.seldeno.mls.run.activity.ChallengeDetailsActivity;
import com.seldeno.mls.run.activity.ChallengeResultActivity;
import com.seldeno.mls.run.activity.ChallengeRecordActivity;
import com.seldeno.mls.run.activity.CountdownActivity;
import com.seldeno.mls.run.activity.OnlookersListActivity;
import com.seldeno.mls.run.activity.TrackerActivity;
import com.seldeno.mls.run.service.TrackerService;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.view.AutoListView;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A challenge plan on the run tab, its progress and end from its runs, its onlookers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeProgressTest {
    /**
     * Milliseconds in 24 hours; for example, three days ago is now - 3 * DAY. The offsets ignore
     * daylight-saving shifts.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.login("token-user-1");
        MApplication.planObj = null;   // the app's statics outlive a test, as they don't a process
    }

    @Test
    public void runTabShowsThePlanAndItsProgress() throws Exception {
        // Paid 3 days ago, so the plan's week runs from now - 3 days to now + 4 days, and both
        // runs below fall inside it.
        plan("p1", 3);
        // A 6.0 km run two days ago meets the plan's 5 km daily distance, so it counts.
        run(2, 6.0);
        run(0, 2.0);   // today, short of the 5 km: does not count
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment run = main.get().getSupportFragmentManager().findFragmentByTag("run");
        // The run tab sums every uploaded run, counted or not: 6.0 + 2.0 gives "8.00", and the run
        // count next to it is 2.
        TestSupport.await(() -> text(run.getView(), R.id.distance).equals("8.00"));
        assertEquals("2", text(run.getView(), R.id.item_cost_time));

        View page = planPage(main.get()).getView();
        // Only the 6 km run reaches dailyKm 5, against a frequency of 3, so progress reads 1/3.
        TestSupport.await(() -> text(page, R.id.arrow).equals("1/3"));
        assertEquals("5km", text(page, R.id.top_title));
        assertEquals("一周3次", text(page, R.id.id_data));
        // The deposit of 20 that plan stores.
        assertEquals("20", text(page, R.id.shouye));
        // Not run today: start today's challenge run, with GPS off first.
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled, the first tap only shows a toast and starts no activity; GPS is then
        // enabled for the second tap.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        page.findViewById(R.id.progressCount_text).performClick();
        assertEquals("当前没有开启GPS定位", ShadowToast.getTextOfLatestToast());
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        page.findViewById(R.id.progressCount_text).performClick();
        // With GPS on, the tap opens the countdown and sets the app's challenge statics from the
        // plan's 5 km daily distance.
        assertEquals(CountdownActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MApplication.isChallenge);
        assertEquals(5.0, MApplication.runPlanDistance, 0);

        // A 5.2 km run today meets the target. pause/resume makes the page load again, so the
        // arrow reaches 2/3 and the start button hides because today's run is done.
        run(0, 5.2);
        main.pause().resume();
        TestSupport.await(() -> text(page, R.id.arrow).equals("2/3"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.banner_view_pager).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progressCount_text).getVisibility());
    }

    @Test
    public void challengeEndsAsItsRunsComputeIt() throws Exception {
        // p0, paid 10 days ago, has an endTime 3 days in the past. Its only run, 9 days ago,
        // leaves it at 1/3 when the week is over.
        plan("p0", 10);
        run(9, 5.0);
        // p1, paid 3 days ago, gets three runs of at least 5 km (5.0 exactly meets dailyKm), which
        // gives 3/3 with its week still open.
        plan("p1", 3);
        run(2, 5.0);
        run(1, 7.5);
        run(0, 5.0);
        // "My challenges" from the me tab: the failed week and the done one.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.my_challenge).performClick();
        ChallengeRecordActivity records = Robolectric.buildActivity(ChallengeRecordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until the records list has loaded and shows the failed plan, then checks both
        // entries, the progress of each and the bonus of 1.0.
        TestSupport.await(() -> TestSupport.texts(records).contains("挑战失败"));
        List<String> texts = TestSupport.texts(records);
        assertTrue(texts.toString(), texts.containsAll(List.of("挑战成功-等待发放奖金", "3/3", "1/3", "1.0")));
        // plans is the backend's live table, so its statuses are those the server set while the
        // records loaded, and the reset flag read below appears later on the same object.
        JSONArray plans = backend.table("run_custom_plans");
        assertEquals("FAIL", plans.getJSONObject(0).getString("status"));
        assertEquals("SUCCESS", plans.getJSONObject(1).getString("status"));

        AutoListView list = records.findViewById(R.id.listView);
        // Position 1 opens the successful p1, as the awaited "3/3" in the details shows.
        list.performItemClick(null, 1, 1);
        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> TestSupport.texts(details).contains("完成进度:3/3"));
        assertTrue(TestSupport.texts(details).contains("挑战成功-等待发放奖金"));
        // One row for each of p1's three counted runs.
        assertEquals(3, ((ListView) details.findViewById(R.id.listView)).getAdapter().getCount());
        TestSupport.screenshot(details, "challenge-details");

        // The run tab shows the success; its rules; then challenge again.
        View page = planPage(main).getView();
        // The success tip names the 1 yuan from the plan's bonus of 1.0.
        TestSupport.await(() -> text(page, R.id.tip).startsWith("恭喜您获得1元奖金"));
        page.findViewById(R.id.electricity_time_hour).performClick();
        ActiveRuleActivity rules = Robolectric.buildActivity(ActiveRuleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = rules.findViewById(R.id.webview);
        // The rules screen loads the challenge rules page from the app's host.
        assertEquals(ApiUrl.HOST_URL + "/page/run_challenge_rule", shadowOf(web).getLastLoadedUrl());
        // Asking to challenge again brings back the join view and makes the server flag the
        // finished plan as reset.
        page.findViewById(R.id.progressbar).performClick();
        TestSupport.await(() -> page.findViewById(R.id.electricity_time_day).getVisibility() == View.VISIBLE);
        assertTrue(plans.getJSONObject(1).getBoolean("reset"));
    }

    @Test
    public void shortChallengeRunIsRecordedAgainstThePlanAndFails() throws Exception {
        // Paid one day ago, so the week is open and no run has counted yet.
        plan("p1", 1);
        Application app = RuntimeEnvironment.getApplication();
        // Stores user id 1 in preferences, matching the userId that plan writes.
        PreferencesUtils.putString(app, "user_id", "1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TrackerService service = Robolectric.setupService(TrackerService.class);
        // When the app binds to TrackerService by this ComponentName, Robolectric hands over the
        // binder of this already created service, so the tracker talks to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrackerService.class), service.onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = planPage(main).getView();
        // No runs yet, so progress is 0/3.
        TestSupport.await(() -> text(page, R.id.arrow).equals("0/3"));
        page.findViewById(R.id.progressCount_text).performClick();
        // While the choreographer is paused, only the looper's clock moves the countdown's
        // animation forward.
        ShadowChoreographer.setPaused(true);   // the countdown's endless waves draw only as the clock moves
        ActivityController<CountdownActivity> counting = Robolectric.buildActivity(CountdownActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // A one-element array, so that the lambda at the await below can assign it.
        Intent[] next = new Intent[1];
        // Advances the main looper 100 ms at a time until the countdown starts its next activity,
        // the tracker.
        while ((next[0] = shadowOf(counting.get()).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The countdown is destroyed and the choreographer resumed before the tracker is built.
        counting.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        TrackerActivity tracker = Robolectric.buildActivity(TrackerActivity.class, next[0]).setup().get();
        // Each step adds 0.001 degrees of latitude, about 111 m, so the three steps across four
        // fixes make about 0.33 km.
        for (int i = 0; i < 4; i++) {   // some 0.3 km of the 5, a fix a second
            // A real one-second wait, so that each fix's currentTimeMillis time is a second after
            // the one before.
            Thread.sleep(1000);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9 + 0.001 * i);
            fix.setLongitude(116.4);
            fix.setSpeed(3);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // The elapsed-realtime stamp comes from SystemClock, so the fix reads as current.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
            // Lets the main looper deliver the fix and run the tracker's handling of it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        tracker.findViewById(R.id.finish_image).performClick();
        // Confirms the finish dialog, which ends the run and uploads it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        next[0] = null;
        TestSupport.await(() -> (next[0] = shadowOf(tracker).getNextStartedActivity()) != null);
        Activity result = Robolectric.buildActivity(ChallengeResultActivity.class, next[0]).setup().get();
        JSONObject recorded = backend.table("runRecords").getJSONObject(0);
        // The tracker uploaded the run flagged as part of the plan.
        assertTrue(recorded.getBoolean("attendRunPlan"));
        List<String> texts = TestSupport.texts(result);
        // The result shows a failure at 0/3, and the distance uses "%1.2fKm"; for example, a
        // totalKm of 0.33 gives "0.33Km".
        assertTrue(texts.toString(), texts.containsAll(List.of("挑战失败", "0/3",
                String.format("%1.2fKm", recorded.getDouble("totalKm")))));
        TestSupport.screenshot(result, "challenge-result");
        // details waits for 0/3 progress; because the run was short, it does not count. The plan
        // stays IN_PROGRESS since its week is not over.
        details("p1");   // short of the day's distance: the run does not count
        assertEquals("IN_PROGRESS", backend.table("run_custom_plans").getJSONObject(0).getString("status"));
    }

    @Test
    public void onlookersOfTheChallengeAreListed() throws Exception {
        plan("p1", 1);
        // With no onlookers yet, the empty-onlookers layout shows.
        ChallengeDetailsActivity details = details("p1");
        assertEquals(View.VISIBLE, details.findViewById(R.id.nolooker_layout).getVisibility());

        // Two friends open the shared page and watch.
        assertTrue(onlook("p1", "token-user-2").getBoolean("success"));
        assertTrue(onlook("p1", "token-user-3").getBoolean("success"));
        // Opens the details again, so they fetch the new onlooker count.
        details = details("p1");
        assertTrue(TestSupport.texts(details).contains("2人围观"));
        // Opens the onlookers list, which names the two watching users from the backend's data.
        details.findViewById(R.id.my_challenge).performClick();
        Activity onlookers = Robolectric.buildActivity(OnlookersListActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        List<String> texts = TestSupport.texts(onlookers);
        assertTrue(texts.toString(), texts.containsAll(List.of("围观列表(2)", "夜跑团长", "马拉松新手")));
        TestSupport.screenshot(onlookers, "onlookers");

        View page = planPage(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        // The run tab's page shows an onlooker count of 2; the second avatar slot is shown and the
        // third is hidden.
        TestSupport.await(() -> text(page, R.id.btn_pick_photo).equals("2"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_image_2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.photo_image_3).getVisibility());
    }

    @Test
    public void repliesThatComeAfterTheRunTabClosedShowNothing() throws Exception {
        plan("p1", 3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        planPage(main.get());
        // The backend's monitor is held while the screen resumes and closes, so the page's request
        // is answered only after destruction.
        synchronized (backend) {      // the server answers only once the screen has closed
            main.pause().resume();    // the page asks again, as on each return to it
            main.get().finish();
            main.pause().stop().destroy();
        }
        // There is no assertion: the test fails only if handling the late replies throws.
        TestSupport.settle(500);
    }

    /** The run tab's challenge page, brought up as the user swipes to it. */
    private static PlanResultFragment planPage(FragmentActivity main) {
        Fragment run = main.getSupportFragmentManager().findFragmentByTag("run");
        ((ViewPager) run.getView().findViewById(R.id.item_climbing)).setCurrentItem(1, false);
        for (Fragment fragment : run.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PlanResultFragment) {
                return (PlanResultFragment) fragment;
            }
        }
        // Fails the test when the run tab holds no PlanResultFragment.
        throw new AssertionError("no plan page");
    }

    /**
     * Opens the details for a plan token and waits for 0/3 progress, so it only suits plans with
     * no counted run.
     */
    private static ChallengeDetailsActivity details(String token) throws Exception {
        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class,
                new Intent().putExtra("token", token)).setup().get();
        TestSupport.await(() -> TestSupport.texts(details).contains("完成进度:0/3"));
        return details;
    }

    private static String text(View root, int id) {
        // Assumes the view with this id is a TextView; otherwise the cast throws
        // ClassCastException.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** User 1's custom plan, paid daysAgo: 5 km a day, 3 days in the week, a 20 yuan deposit. */
    private void plan(String token, int daysAgo) throws Exception {
        long now = System.currentTimeMillis();
        JSONArray plans = backend.table("run_custom_plans");
        plans.put(new JSONObject().put("id", plans.length() + 1).put("userId", 1).put("dailyKm", 5).put("frequency", 3)
                .put("deposit", 20).put("bonus", 1.0).put("status", "IN_PROGRESS").put("token", token)
                .put("startTime", time(now - daysAgo * DAY)).put("endTime", time(now + (7 - daysAgo) * DAY))
                .put("onlookerIds", new JSONArray()));
    }

    /** A challenge run of user 1 daysAgo, uploaded as the run screen does. */
    private static void run(int daysAgo, double km) throws Exception {
        // Starts daysAgo days back and one minute earlier. The 1800 s run ends 30 minutes later,
        // so for daysAgo 0 its endTime lies 29 minutes ahead.
        long start = System.currentTimeMillis() - daysAgo * DAY - 60000;
        JSONObject data = new JSONObject().put("totalKm", km).put("totalDuration", 1800).put("avgPace", 6.0)
                .put("startTime", time(start)).put("endTime", time(start + 1800000))
                .put("trajectories", new JSONArray().put(new JSONObject().put("latitude", 39.9).put("longitude", 116.4)));
        // A one-element flag that the done callback can set from inside the lambda.
        boolean[] done = {false};
        // attendRunPlan true makes the server count the run toward the user's plan. await blocks
        // until the reply has been handled.
        Http.instance().post(ApiUrl.CREATERECORDS).param("attendRunTZ", "false").param("data", data.toString())
                .encodeParamsInUrl(false).param("attendRunPlan", "true").run().done(arguments -> done[0] = true);
        TestSupport.await(() -> done[0]);
    }

    /** Another user presses "watch" on the challenge's shared page. */
    private static JSONObject onlook(String planToken, String userToken) throws Exception {
        // Posts the form body api_token=<userToken> to the plan's onlookers endpoint and parses
        // the whole UTF-8 reply as a JSON object.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrl.HOST_URL
                + "/api/run_custom_plans/onlookers/" + planToken).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("api_token=" + userToken).getBytes("UTF-8"));
        }
        // On an error status, getInputStream throws IOException, which fails the test.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    private static String time(long millis) {
        // Formats as yyyy-MM-dd HH:mm:ss in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
