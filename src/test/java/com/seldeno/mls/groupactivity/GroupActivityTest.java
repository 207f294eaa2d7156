/*
 * Robolectric tests that walk the run-group flows screen by screen: creating offline activities
 * and challenges, signing up, paying, viewing applicants and results, and rating. Each screen is
 * built with `start()`. `next()` or `await()` takes the intent the previous screen started, and
 * answers to result requests are passed back with `receiveResult` on the intent that asked.
 * `setUp` gives each test a fresh in-memory backend in `backend`. Tests seed its tables directly
 * and read the stored outcome back through `row()`. `login()` sets both the token and the stored
 * user id, so the screens built after it act as that user. Popups are reached as the window added
 * last, through `shown()`, `choose()` and `pickDate()`.
 */
package com.seldeno.mls.groupactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.SelectPayActivity;
import com.seldeno.mls.rungroup.activity.ActiveSiteActivity;
import com.seldeno.mls.rungroup.activity.ChallengeApplicantsActivity;
import com.seldeno.mls.rungroup.activity.ChallengeCreateSuccessActivity;
import com.seldeno.mls.rungroup.activity.ChallengeProgressActivity;
import com.seldeno.mls.rungroup.activity.ChallengeSignUpActivity;
import com.seldeno.mls.rungroup.activity.CreateChallengeActivitiesActivity;
import com.seldeno.mls.rungroup.activity.GroupChallengeDetailActivity;
import com.seldeno.mls.rungroup.activity.GroupChallengeListActivity;
import com.seldeno.mls.rungroup.activity.RunGroupChallengeActivity;
import com.seldeno.mls.rungroup.RunGroupHomeTest;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.activity.ActivitiesApplicantsActivity;
import com.seldeno.mls.rungroup.activity.ActivitiesResultActivity;
import com.seldeno.mls.rungroup.activity.BaomingDetailActivity;
import com.seldeno.mls.rungroup.activity.EvaluateActivitiesActivity;
import com.seldeno.mls.rungroup.activity.EvaluateDetailActivity;
import com.seldeno.mls.rungroup.activity.GroupActivitiesResultActivity;
import com.seldeno.mls.rungroup.activity.RecommendAddressActivity;
import com.seldeno.mls.rungroup.activity.RunGroupActivitiesActivity;
import com.seldeno.mls.rungroup.activity.RunShrineActivity;
import com.seldeno.mls.rungroup.activity.SignUpActivitiesSelectGroupActivity;
import com.seldeno.mls.rungroup.activity.SignUpActivity;
import com.seldeno.mls.rungroup.activity.ActivitiesCreateSuccessActivity;
import com.seldeno.mls.rungroup.activity.ActivitiesIntroductionActivity;
import com.seldeno.mls.rungroup.activity.ActivitiesSelectGroupActivity;
import com.seldeno.mls.rungroup.activity.ActivitiesSelectKMActivity;
import com.seldeno.mls.rungroup.activity.ActivitiesTypeActivity;
import com.seldeno.mls.rungroup.activity.CreateActivitiesActivity;
import com.seldeno.mls.rungroup.activity.GroupActivitiesDetailActivity;
import com.seldeno.mls.rungroup.activity.GroupActivitiesListActivity;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.view.PickerView;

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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Run-group activities: create, list and detail, sign up and applicants, results and rating. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupActivityTest {
    /**
     * Reset before each test; tests seed rows into its tables, and row() and photo() read them
     * back.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // Camera and location permissions are granted before any screen is built, so the photo and
        // map steps find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void ownerCreatesAnOfflineActivity() throws Exception {
        // User 1 creates the activity; role 2 and status NORMAL are the extras the list screen
        // receives from the group home.
        login(1);
        Intent fromHome = new Intent().putExtra("id", 1L).putExtra("role", 2).putExtra("status", "NORMAL");
        GroupActivitiesListActivity list = start(GroupActivitiesListActivity.class, fromHome).get();
        TestSupport.await(() -> TestSupport.texts(list).contains("奥森新年环湖跑"));
        // The list's add entry opens the type picker; type_1 leads to the offline-activity form.
        list.findViewById(R.id.class_layout).performClick();
        ActivitiesTypeActivity type = start(ActivitiesTypeActivity.class, next(list)).get();
        type.findViewById(R.id.type_1).performClick();
        ActivityController<CreateActivitiesActivity> form = start(CreateActivitiesActivity.class, next(type));
        CreateActivitiesActivity create = form.get();
        ((EditText) create.findViewById(R.id.group_name)).setText("元旦奥森环湖跑");
        // photo() returns only after the image row exists, so the form holds an uploaded image
        // before it is submitted.
        photo(create, R.id.group_image);
        // Times: the 1st of next month, 09:00 to 11:00; first an end before the start.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        // pickDate picks the first day of the month and minute 0, so this sets 09:00 and then
        // 08:00 on the same day: an end before the start, which the first submit must refuse.
        pickDate(create, R.id.begintime, day, 9);
        pickDate(create, R.id.endtime, day, 8);
        // The place: the map centres on the device's position and lists what is near it.
        PoiSearch.addPlace(new PoiItem("P1", new LatLonPoint(40.0130, 116.3950), "奥森南门广场", "科荟路33号"));
        PoiSearch.addPlace(new PoiItem("P2", new LatLonPoint(31.2400, 121.4900), "外滩观景台", "中山东一路"));
        create.findViewById(R.id.address_layout).performClick();
        ActiveSiteActivity site = start(ActiveSiteActivity.class, next(create)).get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.0125);
        here.setLongitude(116.3945);
        // The simulated fix is about 0.0005 degrees from P1 in both latitude and longitude.
        shadowOf((LocationManager) site.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(here);
        ListView places = site.findViewById(R.id.listView);
        TestSupport.await(() -> places.getAdapter().getCount() > 0);
        assertEquals(1, places.getAdapter().getCount());
        // Tapping a place closes the map screen.
        tapRow(places, 0);
        assertTrue(site.isFinishing());
        // The place is not passed back as an activity result here; the form shows it after a pause
        // and resume.
        form.pause().resume();
        assertEquals("奥森南门广场", ((TextView) create.findViewById(R.id.address_text)).getText().toString());

        // The title's right text submits; with the end before the start it shows the toast and
        // starts no screen.
        create.findViewById(R.id.title_right_text).performClick();
        assertEquals("结束时间选择有误，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(create).getNextStartedActivity());
        // With the end moved to 11:00, the same submit goes on to group selection.
        pickDate(create, R.id.endtime, day, 11);
        create.findViewById(R.id.title_right_text).performClick();

        ActivitiesSelectGroupActivity groups = start(ActivitiesSelectGroupActivity.class, next(create)).get();
        groups.findViewById(R.id.add_img).performClick();
        // The intent is kept because receiveResult must be given the exact request that started
        // the child screen.
        Intent askKm = next(groups);
        ActivitiesSelectKMActivity km = start(ActivitiesSelectKMActivity.class, askKm).get();
        // The second option is the one stored below as the 5KM group.
        tapRow(km.findViewById(R.id.project_gridview), 1);
        km.findViewById(R.id.title_right_text).performClick();
        // The child's result code and intent are handed to the group screen as if the child had
        // returned.
        shadowOf(groups).receiveResult(askKm, shadowOf(km).getResultCode(), shadowOf(km).getResultIntent());
        groups.findViewById(R.id.edit_layout).performClick();
        Intent askIntro = next(groups);
        ActivitiesIntroductionActivity intro = start(ActivitiesIntroductionActivity.class, askIntro).get();
        ((EditText) intro.findViewById(R.id.et_activityintroduce)).setText("环湖一圈，终点合影");
        photo(intro, R.id.image_5);
        intro.findViewById(R.id.title_right_text).performClick();
        shadowOf(groups).receiveResult(askIntro, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        groups.findViewById(R.id.title_right_text).performClick();

        // Creating waits on the server's reply, so the success screen is awaited rather than taken
        // at once.
        ActivitiesCreateSuccessActivity done = start(ActivitiesCreateSuccessActivity.class, await(groups)).get();
        assertTrue(TestSupport.texts(done).contains("元旦奥森环湖跑"));
        assertTrue(TestSupport.texts(done).contains("奥森南门广场"));
        // The new activity is expected under id 2, after the seeded activity 1 used by the other
        // tests.
        JSONObject stored = row("run_activities", 2);
        assertEquals("OFFLINE", stored.getString("type"));
        assertEquals(1, stored.getLong("runGroupId"));
        assertEquals("环湖一圈，终点合影", stored.getString("content"));
        assertEquals("5KM", stored.getJSONArray("groups").getJSONObject(0).getString("name"));
        assertEquals(1, stored.getJSONArray("contentImages").length());
        // Hour 9 and minute 0 from pickDate give the stored 09:00:00.
        assertTrue(stored.getString("startTime").endsWith(" 09:00:00"));

        done.findViewById(R.id.title_finish).performClick();
        GroupActivitiesDetailActivity detail = start(GroupActivitiesDetailActivity.class, next(done)).get();
        TestSupport.await(() -> TestSupport.texts(detail).contains("元旦奥森环湖跑"));
        assertTrue(TestSupport.texts(detail).contains("奥森南门广场"));
        TestSupport.screenshot(detail, "group-activity-created");
    }

    @Test
    public void runningPlacesOpenTheirPage() throws Exception {
        // Needs no login; the seeded places fill two rows, and the second one opens its page with
        // id 2 and its description as extras.
        RecommendAddressActivity places = start(RecommendAddressActivity.class, new Intent()).get();
        ListView rows = places.findViewById(R.id.city_listview);
        TestSupport.await(() -> rows.getAdapter().getCount() == 2);
        tapRow(rows, 1);
        Intent page = next(places);
        assertEquals(RunShrineActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getLongExtra("id", 0));
        assertEquals("上海沿江跑道，夜景宜人。", page.getStringExtra("description"));
    }

    @Test
    public void visitorFindsAnActivitySignsUpAndSeesTheApplicants() throws Exception {
        // User 3 is not signed up yet, so the button reads 报名 and the count shows the one seeded
        // applicant.
        login(3);
        RunGroupActivitiesActivity all = start(RunGroupActivitiesActivity.class, new Intent()).get();
        ListView rows = all.findViewById(R.id.listview);
        TestSupport.await(() -> TestSupport.texts(all).contains("奥森新年环湖跑"));
        // rowWith returns a row view the adapter makes afresh; clicking it reaches the listeners
        // the adapter sets on that view.
        rowWith(rows, "奥森新年环湖跑").performClick();
        ActivityController<GroupActivitiesDetailActivity> page = start(GroupActivitiesDetailActivity.class, next(all));
        GroupActivitiesDetailActivity detail = page.get();
        Button signUp = detail.findViewById(R.id.sign_bt);
        TestSupport.await(() -> TestSupport.texts(detail).contains("1人 报名"));
        assertEquals("报名", signUp.getText().toString());
        signUp.performClick();
        SignUpActivity form = start(SignUpActivity.class, next(detail)).get();
        // No group chosen yet.
        form.findViewById(R.id.btn_commit).performClick();
        // Committing with no group chosen stops with this toast.
        assertEquals("请选择活动组别", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.select_layout).performClick();
        Intent askGroup = next(form);
        SignUpActivitiesSelectGroupActivity kms = start(SignUpActivitiesSelectGroupActivity.class, askGroup).get();
        tapRow(kms.findViewById(R.id.gridview), 0);
        shadowOf(form).receiveResult(askGroup, shadowOf(kms).getResultCode(), shadowOf(kms).getResultIntent());
        // The chosen group comes back through the activity result and is shown on the form.
        assertEquals("5KM", ((TextView) form.findViewById(R.id.num_text)).getText().toString());
        ((EditText) form.findViewById(R.id.phone_num)).setText("13800000003");
        // The server holds to the limit of sign-ups.
        row("run_activities", 1).put("maxSignNumber", 1);
        // A cap of 1 with one applicant already signed up makes the server refuse; after it is set
        // back to 0 the same commit goes through.
        form.findViewById(R.id.btn_commit).performClick();
        TestSupport.awaitToast("报名人数已满");
        row("run_activities", 1).put("maxSignNumber", 0);
        form.findViewById(R.id.btn_commit).performClick();
        TestSupport.await(form::isFinishing);
        // The new sign-up is row 2; group 1 is the 5KM group picked above.
        JSONObject signed = row("run_group_activity_users", 2);
        assertEquals(3, signed.getLong("userId"));
        assertEquals(1, signed.getLong("runGroupRunActivityGroupId"));
        assertEquals("13800000003", signed.getString("mobileNumber"));

        // Cycling the detail screen through stop and restart, as when returning from the form, is
        // what makes it show the new state checked below.
        page.pause().stop().restart().resume();
        // getText returns a CharSequence, so contentEquals compares the text rather than object
        // identity.
        TestSupport.await(() -> "已报名，查看详情".contentEquals(signUp.getText()));
        assertTrue(TestSupport.texts(detail).contains("2人 报名"));
        signUp.performClick();
        BaomingDetailActivity mine = start(BaomingDetailActivity.class, next(detail)).get();
        assertTrue(TestSupport.texts(mine).contains("取消报名"));
        mine.findViewById(R.id.signup).performClick();
        // Checking in is refused here with the toast about the hour before the start.
        assertEquals("活动开始前一个小时才可以签到", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.member_layout).performClick();
        ActivitiesApplicantsActivity applicants = start(ActivitiesApplicantsActivity.class, next(detail)).get();
        TestSupport.await(() -> TestSupport.texts(applicants).contains("报名人数(2)"));
        ListView people = applicants.findViewById(R.id.listview);
        // getChildCount counts row views laid out, so this waits until both applicants are drawn.
        TestSupport.await(() -> people.getChildCount() == 2);
        assertTrue(TestSupport.texts(applicants).contains("马拉松新手"));
        TestSupport.screenshot(applicants, "group-activity-applicants");
    }

    @Test
    public void resultsAreListedAndTheActivityIsRated() throws Exception {
        // An activity that ended an hour ago, with two runners' recorded runs.
        long now = System.currentTimeMillis();
        // Activity 5 ran from four hours ago until one hour ago, with a 5KM group (id 5) and a
        // 10KM group (id 6).
        backend.table("run_activities").put(new JSONObject().put("id", 5).put("runGroupId", 1).put("userId", 1)
                .put("name", "周末十公里拉练").put("type", "OFFLINE").put("status", "NORMAL").put("imageId", 2)
                .put("startTime", time(now - 4 * HOUR)).put("endTime", time(now - HOUR)).put("openStatus", 0)
                .put("location", "奥森南门").put("content", "拉练").put("contentImages", new JSONArray())
                .put("groups", new JSONArray().put(km(5, "5KM", 5)).put(km(6, "10KM", 10))));
        backend.table("run_group_activity_groups").put(km(5, "5KM", 5).put("runGroupRunActivityId", 5))
                .put(km(6, "10KM", 10).put("runGroupRunActivityId", 5));
        // User 2 joins group 5 and user 3 joins group 6 (3 + user). Their runs are 6 and 9 km over
        // 1200 and 1800 s, at paces 4.5 and 3.5.
        for (long user = 2; user <= 3; user++) {
            backend.table("run_group_activity_users").put(new JSONObject().put("id", 10 + user).put("runGroupId", 1)
                    .put("runGroupRunActivityId", 5).put("runGroupRunActivityGroupId", 3 + user).put("userId", user)
                    .put("type", "OFFLINE").put("signIn", true).put("status", "ATTEND"));
            backend.table("runRecords").put(new JSONObject().put("id", 20 + user).put("userId", user)
                    .put("activityId", 5).put("activityType", "RUN_ACTIVITY").put("totalKm", 3 * user)
                    .put("totalDuration", 600 * user).put("avgPace", 6.5 - user).put("startTime", time(now - 3 * HOUR))
                    .put("endTime", time(now - 2 * HOUR)));
        }
        // The tracker's own result screen after an activity run.
        GroupActivitiesResultActivity ran = start(GroupActivitiesResultActivity.class, new Intent()
                .putExtra("distance", 9.04f).putExtra("planDistance", 10f).putExtra("pace", "6'30\"")
                .putExtra("time", "00:58:45")).get();
        // The float extras are shown with two decimals, e.g. 10f as 10.00Km, and the time string
        // as given.
        assertTrue(TestSupport.texts(ran).containsAll(Arrays.asList("9.04Km", "10.00Km", "00:58:45")));

        login(3);
        Intent open = new Intent().putExtra("id", 1L).putExtra("activityId", 5L);
        GroupActivitiesDetailActivity detail = start(GroupActivitiesDetailActivity.class, open).get();
        // The detail screen shows the activity has ended, since its end time is in the past.
        TestSupport.await(() -> TestSupport.texts(detail).contains("活动已结束"));
        detail.findViewById(R.id.result_layout).performClick();
        ActivitiesResultActivity results = start(ActivitiesResultActivity.class, next(detail)).get();
        TestSupport.await(() -> TestSupport.texts(results).contains("报名人数(2)"));
        // Picking the second entry of the group grid narrows the results from both runners to one.
        tapRow(results.findViewById(R.id.gridview), 1);
        TestSupport.await(() -> TestSupport.texts(results).contains("报名人数(1)"));
        assertTrue(TestSupport.texts(results).contains("马拉松新手"));

        detail.findViewById(R.id.sign_bt).performClick();
        BaomingDetailActivity mine = start(BaomingDetailActivity.class, next(detail)).get();
        // The other button on the user's own sign-up opens the rating form.
        mine.findViewById(R.id.other_btn).performClick();
        EvaluateActivitiesActivity rate = start(EvaluateActivitiesActivity.class, next(mine)).get();
        GridView tags = rate.findViewById(R.id.gridview);
        TestSupport.await(() -> tags.getAdapter().getCount() == 5);
        // Submitting with no star chosen is refused with this toast.
        rate.findViewById(R.id.commit_bt).performClick();
        assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
        // The fourth star gives score 4, and the first tag is stored as 组织有序.
        rate.findViewById(R.id.star_4).performClick();
        tapRow(tags, 0);
        rate.findViewById(R.id.commit_bt).performClick();
        EvaluateDetailActivity rated = start(EvaluateDetailActivity.class, await(rate)).get();
        // Comment 1 is the first comment stored in the table.
        JSONObject comment = row("run_group_comments", 1);
        assertEquals(4, comment.getInt("score"));
        assertEquals("组织有序", comment.getJSONArray("tags").getString(0));
        // With a single comment of score 4, the overall rating reads 4.0.
        TestSupport.await(() -> TestSupport.texts(rated).contains("活动综合评分(4.0分)"));
        assertTrue(TestSupport.texts(rated).contains("组织有序(1)"));
        TestSupport.screenshot(rated, "group-activity-rated");
    }

    @Test
    public void ownerCreatesAChallenge() throws Exception {
        login(1);
        // From the group home's recent-challenge card.
        RunGroupHomeActivity home = RunGroupHomeTest.home(1);
        home.findViewById(R.id.challenge_layout).performClick();
        GroupChallengeListActivity list = start(GroupChallengeListActivity.class, next(home)).get();
        TestSupport.await(() -> TestSupport.texts(list).contains("奥森一月打卡挑战"));
        list.findViewById(R.id.title_right_text).performClick();
        CreateChallengeActivitiesActivity create = start(CreateChallengeActivitiesActivity.class, next(list)).get();
        ((EditText) create.findViewById(R.id.et_activity_name)).setText("新春五公里打卡");
        create.findViewById(R.id.deposit_layout).performClick();
        ((PickerView) shown().findViewById(R.id.picker_1)).setSelected(19);
        shown().findViewById(R.id.picker_confirm).performClick();
        assertEquals("60.0元", ((TextView) create.findViewById(R.id.tv_money)).getText().toString());
        // A start day in the past is refused.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MONTH, -1);
        // A start in the previous month must be refused on submit.
        pickDate(create, R.id.start_time_layout, past, 0);
        create.findViewById(R.id.title_right_text).performClick();
        assertEquals("日期选择有误，请重新选择", ShadowToast.getTextOfLatestToast());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        pickDate(create, R.id.start_time_layout, day, 0);
        create.findViewById(R.id.title_right_text).performClick();
        // Creating waits on the server's reply before the success screen starts.
        ChallengeCreateSuccessActivity done = start(ChallengeCreateSuccessActivity.class, await(create)).get();
        assertTrue(TestSupport.texts(done).contains("1周3次"));
        JSONObject stored = row("run_challenge_activities", 2);
        assertEquals("新春五公里打卡", stored.getString("name"));
        assertEquals(20.0, stored.getDouble("dailyDeposit"), 0);
        // The end time is closed at the last second of its day.
        assertTrue(stored.getString("endTime").endsWith(" 23:59:59"));

        done.findViewById(R.id.title_right_text).performClick();
        GroupChallengeDetailActivity detail = start(GroupChallengeDetailActivity.class, next(done)).get();
        TestSupport.await(() -> TestSupport.texts(detail).contains("新春五公里打卡"));
        assertTrue(TestSupport.texts(detail).containsAll(Arrays.asList("报名中", "5.0km", "60.0元")));
        // The edit entry is visible because the owner, user 1, is logged in.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_layout).getVisibility());
    }

    @Test
    public void runnersSignUpForChallengesAndFollowTheirProgress() throws Exception {
        long now = System.currentTimeMillis();
        // One challenge to come, one under way with user 2 in it and a run that counts.
        backend.table("run_challenge_activities").put(challenge(2, "下月十公里挑战", now + 48 * HOUR))
                .put(challenge(3, "本周五公里挑战", now - 24 * HOUR));
        // User 2 already takes part in challenge 3, the one under way since a day ago; challenge 2
        // starts in two days.
        backend.table("run_group_challenge_users").put(new JSONObject().put("id", 2).put("runGroupId", 1)
                .put("runGroupRunChallengeActivityId", 3).put("userId", 2).put("declaration", "坚持到底")
                .put("status", "ATTEND"));
        // A run of 6.2 km in the challenge exceeds the daily 5 km, so it counts as 1 of the 3 runs
        // (1/3次).
        backend.table("runRecords").put(new JSONObject().put("id", 30).put("userId", 2).put("activityId", 3)
                .put("activityType", "RUN_CHALLENGE_ACTIVITY").put("totalKm", 6.2).put("totalDuration", 2100)
                .put("avgPace", 5.6).put("startTime", time(now - 2 * HOUR)).put("endTime", time(now - HOUR)));

        // User 3 signs up for the coming challenge.
        login(3);
        RunGroupChallengeActivity all = start(RunGroupChallengeActivity.class, new Intent()).get();
        ListView rows = all.findViewById(R.id.listview_001);
        TestSupport.await(() -> TestSupport.texts(all).contains("下月十公里挑战"));
        rowWith(rows, "下月十公里挑战").findViewById(R.id.event_layout).performClick();
        GroupChallengeDetailActivity detail = start(GroupChallengeDetailActivity.class, next(all)).get();
        Button sign = detail.findViewById(R.id.sign);
        // The sign button becomes visible only after the detail has loaded.
        TestSupport.await(() -> sign.getVisibility() == View.VISIBLE);
        sign.performClick();
        ChallengeSignUpActivity form = start(ChallengeSignUpActivity.class, next(detail)).get();
        ((EditText) form.findViewById(R.id.ed_input)).setText("每周三次不间断");
        form.findViewById(R.id.sign).performClick();
        // Signing up waits on the server and then opens payment instead of finishing.
        Intent pay = await(form);
        assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());
        // The sign-up is stored as row 3, waiting for payment, and its order id is passed on to
        // the payment screen.
        JSONObject order = row("run_group_challenge_users", 3);
        assertEquals("WAIT_PAY", order.getString("status"));
        assertEquals("每周三次不间断", order.getString("declaration"));
        assertEquals(order.getString("orderId"), pay.getStringExtra("orderId"));
        assertEquals(3, pay.getIntExtra("type", 0));
        assertEquals(30.0, pay.getDoubleExtra("money", 0), 0.001);   // 一周3次 x 10元, as the form shows

        // Switching to user 2, who is already in challenge 3, shows its progress.
        login(2);
        Intent open = new Intent().putExtra("id", 1L).putExtra("aid", 3L);
        GroupChallengeDetailActivity running = start(GroupChallengeDetailActivity.class, open).get();
        TestSupport.await(() -> TestSupport.texts(running).contains("1/3次"));
        assertTrue(TestSupport.texts(running).contains("进行中"));
        running.findViewById(R.id.applicants_layout).performClick();
        ChallengeApplicantsActivity applicants = start(ChallengeApplicantsActivity.class, next(running)).get();
        TestSupport.await(() -> TestSupport.texts(applicants).contains("报名人数(1)"));
        assertTrue(TestSupport.texts(applicants).containsAll(Arrays.asList("坚持到底", "已完成1次")));
        running.findViewById(R.id.progress_layout).performClick();
        ChallengeProgressActivity progress = start(ChallengeProgressActivity.class, next(running)).get();
        assertTrue(TestSupport.texts(progress).contains("挑战进度详情(1/3)次"));
        ListView records = progress.findViewById(R.id.listview);
        // Only the one seeded run appears in the progress list.
        TestSupport.await(() -> records.getAdapter().getCount() == 1);
        TestSupport.screenshot(running, "group-challenge-progress");
    }

    // ---- helpers ----

    private static final long HOUR = 3600 * 1000L;

    /**
     * Uses the default time zone, with the same pattern as the times the tests compare.
     */
    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * A group entry with its id, label and distance.
     */
    private static JSONObject km(long id, String name, int km) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("km", km);
    }

    /**
     * A week-long challenge of group 1 owned by user 1: 5 km a day, 3 runs, 10 a day deposit. The
     * end is one second before seven days later, e.g. a 09:00:00 start ends at 08:59:59 seven days
     * on.
     */
    private static JSONObject challenge(long id, String name, long start) throws Exception {
        return new JSONObject().put("id", id).put("runGroupId", 1).put("userId", 1).put("name", name)
                .put("status", "NORMAL").put("dailyKm", 5).put("frequency", 3).put("dailyDeposit", 10)
                .put("startTime", time(start)).put("endTime", time(start + 7 * 24 * HOUR - 1000));
    }

    /**
     * The token and the stored user id are both set, so requests and screens built afterwards act
     * as this user.
     */
    private static void login(long userId) {
        TestSupport.login("token-user-" + userId);
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "user_id", "" + userId);
    }

    /**
     * setup() takes the screen through create, start and resume; the controller is returned so
     * tests can drive its lifecycle later.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Removes the intent it returns; when nothing started, the error carries the latest toast,
     * which usually says why.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started; last message: " + ShadowToast.getTextOfLatestToast());
        }
        return intent;
    }

    /** Waits for the screen to start the next one (after a server reply). */
    private static Intent await(Activity activity) throws InterruptedException {
        // A one-element array holds the intent because the lambda cannot assign a local; each poll
        // removes one started intent.
        Intent[] started = new Intent[1];
        TestSupport.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Scans the table by id and returns the live object, so a put on it changes the backend's row;
     * a missing id fails with the whole table printed.
     */
    private JSONObject row(String table, long id) throws Exception {
        for (int i = 0; i < backend.table(table).length(); i++) {
            if (backend.table(table).getJSONObject(i).getLong("id") == id) {
                return backend.table(table).getJSONObject(i);
            }
        }
        throw new AssertionError(table + " has no " + id + ": " + backend.table(table));
    }

    /** The window shown last (a popup or a dialog). */
    private static View shown() {
        // The last view in the window list is the most recently added window; with no windows,
        // get(-1) throws.
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // The adapter builds a fresh row view for the click, and the row id passed is the position
        // itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The row of a list that shows the text. */
    private static View rowWith(ListView list, String text) {
        // Returns the first row whose view tree contains a TextView with exactly this text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof ViewGroup && has((ViewGroup) row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static boolean has(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // && binds tighter than ||, so this is either a matching TextView or a child group
            // that matches, searched depth first.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())
                    || child instanceof ViewGroup && has((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    /** Picks a menu entry of the popup shown last. */
    private static void choose(String label) {
        ListView options = shown().findViewById(R.id.list_data);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // The menu items are compared by equals, so they match only if they are the label
            // strings themselves.
            if (label.equals(options.getAdapter().getItem(i))) {
                tapRow(options, i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** Takes a photo through the screen's picture menu and waits until it is uploaded. */
    private void photo(Activity screen, int button) throws Exception {
        // The image count before the click is what the wait below compares against.
        int before = backend.table("images").length();
        screen.findViewById(button).performClick();
        choose("拍照");
        // The camera intent is answered with a 40x40 bitmap in the data extra, the way a thumbnail
        // result is delivered.
        Intent camera = next(screen);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3388CC);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        // The upload is done once the images table has grown.
        TestSupport.await(() -> backend.table("images").length() > before);
        // The reply reaches the screen on the main looper.
        TestSupport.awaitRequests();
        TestSupport.await(() -> true);
    }

    /** Opens the date popup of a field and confirms the given day (1st of its month) and hour. */
    private static void pickDate(Activity screen, int field, Calendar day, int hour) {
        screen.findViewById(field).performClick();
        View popup = shown();
        ((PickerView) popup.findViewById(R.id.picker_1)).setSelected(day.get(Calendar.YEAR) - 2016);
        ((PickerView) popup.findViewById(R.id.picker_2)).setSelected(day.get(Calendar.MONTH));
        ((PickerView) popup.findViewById(R.id.picker_3)).setSelected(0);
        ((PickerView) popup.findViewById(R.id.picker_4)).setSelected(hour);
        ((PickerView) popup.findViewById(R.id.picker_5)).setSelected(0);
        // Confirming closes the popup and writes the chosen time into the field.
        popup.findViewById(R.id.picker_confirm).performClick();
    }
}
