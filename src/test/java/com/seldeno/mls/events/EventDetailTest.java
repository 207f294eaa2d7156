/*
 * Tests for an event's detail screen, which are reached the way a user reaches it, by tapping a
 * row of the home list. openFromHome builds MainActivity and taps a row in the events fragment. It
 * checks that the started intent targets MatchDetailActivity, then builds that screen and waits
 * until the event name is loaded. The later screens are built the same way: from each recorded
 * intent. The tests then check the backend tables (follows, events, applications) to confirm what
 * each tap wrote. The sign-up test changes the seed event's dates in place so that sign-up is open
 * at the current time.
 */
package com.seldeno.mls.events;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.ComSignActivity;
import com.seldeno.mls.activity.EventDetailsActivity;
import com.seldeno.mls.activity.EventsStatementsActivity;
import com.seldeno.mls.activity.FocusEventsActivity;
import com.seldeno.mls.activity.LoginActivity;
import com.seldeno.mls.activity.MatchDetailActivity;
import com.seldeno.mls.activity.SmoothImageActivity;
import com.seldeno.mls.fragment.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event's detail from the home list: follow, the followed list, share, and its sign-up states. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventDetailTest {

    /**
     * List position p maps to events table index p - 1: position 1 is row 0 (event 1), position 2
     * is row 1, the one whose shareUrl the share test compares.
     */
    private static Activity openFromHome(int position) throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The lookup goes through the fragment tagged "events" because the other pages reuse the
        // same view ids.
        ListView list = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("events").getView()
                .findViewById(R.id.home_list);
        // Waits until a row exists at the requested position before tapping it.
        TestSupport.await(() -> list.getAdapter().getCount() > position);
        list.getOnItemClickListener().onItemClick(list, null, position, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
        // An empty name means the event has not loaded yet.
        TestSupport.await(() -> !TestSupport.text(detail, R.id.event_name).isEmpty());   // the event has loaded
        return detail;
    }

    /**
     * Counts every follow row, whatever its user.
     */
    private static int follows(Backend backend) {
        return backend.table("follows").length();
    }

    @Test
    public void followShowsInTheFollowedListWhereALongPressUnfollows() throws Exception {
        Backend backend = TestSupport.backend();
        TestSupport.login("token-user-1");
        Activity detail = openFromHome(1);
        assertTrue(TestSupport.texts(detail).containsAll(java.util.Arrays.asList(
                "北京国际马拉松2026", "2026-11-10", "北京市中心广场", "全程马拉松 半程马拉松 迷你跑")));
        TestSupport.screenshot(detail, "events-detail");

        // Following adds one row for user 1 and raises event 1's followCount from 10 to 11.
        detail.findViewById(R.id.collect).performClick();
        TestSupport.awaitToast("关注成功");
        assertEquals(1, follows(backend));
        assertEquals(1, backend.table("follows").getJSONObject(0).getLong("userId"));
        assertEquals(11, backend.table("events").getJSONObject(0).getInt("followCount"));

        Activity focus = Robolectric.buildActivity(FocusEventsActivity.class, new Intent()).setup().get();
        ListView list = focus.findViewById(R.id.listView);
        TestSupport.await(() -> TestSupport.texts(focus).contains("北京国际马拉松2026"));
        // Tapping the followed row opens its event, with id 1 in the intent.
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        assertEquals(1, shadowOf(focus).getNextStartedActivity().getIntExtra("id", 0));
        // A long press only shows a confirmation dialog; the unfollow happens when its confirm
        // button is tapped.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Waits for both the backend row and the list entry to go, and then the count drops back
        // to 10.
        TestSupport.await(() -> follows(backend) == 0 && list.getAdapter().getCount() == 0);
        assertEquals(10, backend.table("events").getJSONObject(0).getInt("followCount"));
    }

    @Test
    public void elevenFollowedEventsComeTenAPage() throws Exception {
        Backend backend = TestSupport.backend();
        TestSupport.login("token-user-1");
        // Eleven follows, for events 1 to 11, one more than the first page holds.
        for (int id = 1; id <= 11; id++) {
            backend.table("follows").put(new JSONObject().put("userId", 1).put("eventId", id));
        }
        Activity focus = Robolectric.buildActivity(FocusEventsActivity.class, new Intent()).setup().get();
        ListView list = focus.findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getCount() == 10);
        // Reports the bottom as reached: first visible 0, 10 visible, 10 in total, so the 11th
        // event is loaded next.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
        TestSupport.await(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void shareGoesToTheShareServiceAndFollowNeedsALogin() throws Exception {
        Backend backend = TestSupport.backend();
        // An empty token means logged out.
        TestSupport.login("");
        Activity detail = openFromHome(2);

        detail.findViewById(R.id.collect).performClick();
        // Following while logged out opens the login screen and writes no follow.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, follows(backend));

        detail.findViewById(R.id.share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share popup is found as the application's latest PopupWindow; picking this target
        // ends in the success toast.
        popup.getContentView().findViewById(R.id.share_weixin).performClick();
        TestSupport.awaitToast("分享成功");
        detail.findViewById(R.id.share).performClick();
        // The share popup is opened again because picking a target closes the previous one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts event 2's shareUrl (table row 1, home position 2) on the clipboard.
        assertEquals(backend.table("events").getJSONObject(1).getString("shareUrl"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void signUpOpensTheStatementAndASignedUserSeesProjectAndFees() throws Exception {
        Backend backend = TestSupport.backend();
        TestSupport.login("token-user-1");
        // Event 1 takes sign-ups now.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // One day is 86,400,000 ms; the long literal keeps 5 * day and 9 * day in long arithmetic.
        long day = 24 * 3600 * 1000L;
        // put returns the same object that sits in the table, so these dates change event 1
        // itself, and that same object is nested in the application row further down.
        JSONObject event = backend.table("events").getJSONObject(0).put("startTime", format.format(new Date(System.currentTimeMillis() - day)))
                .put("endTime", format.format(new Date(System.currentTimeMillis() + 5 * day)))
                .put("playTime", format.format(new Date(System.currentTimeMillis() + 9 * day)));

        Activity detail = openFromHome(1);
        // With sign-up opened a day ago and closing in five days, the detail offers sign-up.
        TestSupport.await(() -> TestSupport.texts(detail).contains("马上报名"));
        detail.findViewById(R.id.sign).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventsStatementsActivity.class.getName(), intent.getComponent().getClassName());
        Activity statement = Robolectric.buildActivity(EventsStatementsActivity.class, intent).setup().get();
        // The statement page is loaded from the host string resource followed by
        // /events/1/statement.
        assertEquals(statement.getString(R.string.host) + "/events/1/statement",
                shadowOf((WebView) statement.findViewById(R.id.webview)).getLastLoadedUrl());
        statement.findViewById(R.id.agree_bt).performClick();
        Intent sign = shadowOf(statement).getNextStartedActivity();
        assertEquals(ComSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(1, sign.getIntExtra("id", 0));

        // Once signed up (paid, waiting for the confirmation letter), the detail opens the sign-up.
        JSONObject project = new JSONObject().put("id", 101).put("name", "全程马拉松").put("registryFee", 150).put("adultNum", 1)
                .put("existConfirm", true);
        JSONObject player = new JSONObject().put("id", 1).put("name", "张三").put("type", "ADULT").put("birthday", "1990-05-01")
                .put("confirmUrl", "http://127.0.0.1/confirm.png");
        // The application is in WAITING_CONFIRM state, for user 1 and event 1, with a paid order
        // of 150.
        backend.table("applications").put(new JSONObject().put("id", 7).put("userId", 1).put("eventId", 1)
                .put("status", "WAITING_CONFIRM").put("createdAt", "2026-01-02 10:00:00").put("event", event)
                .put("project", project).put("players", new JSONArray().put(player))
                .put("paymentOrder", new JSONObject().put("amount", 150).put("inTradeNo", "T0007").put("paySystem", "支付宝")));
        // The detail is opened again, so that it reads the new application.
        Activity signed = openFromHome(1);
        TestSupport.await(() -> TestSupport.texts(signed).contains("已确认报名信息"));
        signed.findViewById(R.id.sign3).performClick();
        Intent mine = shadowOf(signed).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), mine.getComponent().getClassName());
        Activity application = Robolectric.buildActivity(EventDetailsActivity.class, mine).setup().get();
        TestSupport.await(() -> TestSupport.texts(application).contains("已支付，参赛名额确认中"));
        // The fee 150 is shown as ￥150.0.
        assertTrue(TestSupport.texts(application).containsAll(java.util.Arrays.asList("全程马拉松", "￥150.0", "张三")));

        GridView letters = application.findViewById(R.id.confirm_letter);
        // Grid item 0 is the only player's confirmation letter, so the image screen gets that
        // player's confirmUrl.
        letters.getOnItemClickListener().onItemClick(letters, null, 0, 0);
        Intent image = shadowOf(application).getNextStartedActivity();
        assertEquals(SmoothImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://127.0.0.1/confirm.png", image.getStringExtra("imageurl"));
        Activity smooth = Robolectric.buildActivity(SmoothImageActivity.class, image).setup().get();
        smooth.findViewById(R.id.image_view).performClick();
        // Tapping the image closes its screen.
        assertTrue(smooth.isFinishing());
    }
}
