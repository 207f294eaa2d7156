/*
 * Tests for the home events page: the banner pager, the tag shortcuts, and the event list with
 * pull-to-refresh and paging at the bottom. home() opens MainActivity on the events tab, and
 * page() narrows view lookups to the fragment tagged "events". Paging is driven either by
 * scrolling to the last row or by calling the list's scroll listener directly. Counts are taken
 * without the list's header views. Two tests check that a bottom reported twice asks for one page,
 * and that a page that failed to come is asked for again. pull() fakes a finger drag and ends the
 * spinner's animation itself so the refresh starts.
 */
package com.seldeno.mls.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.MatchDetailActivity;
import com.seldeno.mls.activity.NetworkErrorActivity;
import com.seldeno.mls.activity.RiliActivity;
import com.seldeno.mls.activity.RiliWebActivity;
import com.seldeno.mls.activity.SearchActivity;
import com.seldeno.mls.activity.WebH5Activity;
import com.seldeno.mls.fragment.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: banners, tags, and the event list with pull-to-refresh and load-more. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    private static Activity home() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Switches to tab2 and waits for both an event name and a tag label, so that the list and
        // the tags have both loaded.
        activity.findViewById(R.id.tab2).performClick();
        TestSupport.await(() -> TestSupport.texts(activity).contains("北京国际马拉松2026")
                && TestSupport.texts(activity).contains("月历"));
        return activity;
    }

    /** The events page's own views (other pages use the same ids). */
    private static View page(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("events").getView();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bannersAndTagsOpenTheirScreens() throws Exception {
        TestSupport.backend();
        Activity activity = home();
        TestSupport.screenshot(activity, "events-home");

        ViewPager pager = page(activity).findViewById(R.id.banner_view_pager);
        // Waits for the pager's adapter to be set and to hold its three banners.
        TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Moves to page 1 with no animation, and idles so the pages on both sides are laid out as
        // children.
        pager.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<String>();
        // Taps each laid-out page; the record is the short class name, the id extra and the target
        // extra, and contains() checks them in any order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent intent = next(activity);
            opened.add(intent.getComponent().getShortClassName() + " " + intent.getIntExtra("id", 0) + " "
                    + intent.getStringExtra("target"));
        }
        assertTrue(opened.toString(), opened.contains(".activity.MatchDetailActivity 1 null"));
        assertTrue(opened.toString(), opened.contains(".activity.MatchDetailActivity 3 null"));
        assertTrue(opened.toString(), opened.contains(".activity.WebH5Activity 0 http://127.0.0.1:18080/events/2/notice"));

        // Builds the banner targets directly to check that each one loads.
        Intent detail = new Intent(activity, MatchDetailActivity.class).putExtra("id", 1);
        Activity match = Robolectric.buildActivity(MatchDetailActivity.class, detail).setup().get();
        TestSupport.await(() -> TestSupport.texts(match).contains("北京国际马拉松2026"));
        Intent link = new Intent(activity, WebH5Activity.class).putExtra("target", "http://127.0.0.1:18080/events/2/notice");
        Activity web = Robolectric.buildActivity(WebH5Activity.class, link).setup().get();
        assertEquals("http://127.0.0.1:18080/events/2/notice",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        page(activity).findViewById(R.id.l_tag0).performClick();
        assertEquals(RiliActivity.class.getName(), next(activity).getComponent().getClassName());
        page(activity).findViewById(R.id.l_tag1).performClick();
        Intent search = next(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("马拉松", search.getStringExtra("key"));
        // Tag 2 is not tapped; tag 3 opens the calendar web page at the host resource plus
        // /page/calendar.
        page(activity).findViewById(R.id.l_tag3).performClick();
        Intent page = next(activity);
        assertEquals(RiliWebActivity.class.getName(), page.getComponent().getClassName());
        Activity calendarPage = Robolectric.buildActivity(RiliWebActivity.class, page).setup().get();
        assertEquals(activity.getString(R.string.host) + "/page/calendar",
                shadowOf((WebView) calendarPage.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void listRefreshesByPullAndPagesAtTheBottom() throws Exception {
        Backend backend = TestSupport.backend();
        Activity activity = home();
        ListView list = page(activity).findViewById(R.id.home_list);
        // The first page holds 10 events, not counting the list's header views.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());

        int total = backend.table("events").length();
        // Scrolling to the last row loads the next pages until every event in the table is listed.
        list.setSelection(list.getCount() - 1);
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == total);
        // Position total is the last event, one header ahead, and its id equals total.
        list.getOnItemClickListener().onItemClick(list, null, total, 0);
        Intent last = next(activity);
        assertEquals(total, last.getIntExtra("id", 0));

        // A new event on the server shows after a pull from the top.
        JSONObject event = new JSONObject(backend.table("events").getJSONObject(0).toString());
        backend.table("events").put(event.put("id", total + 1).put("name", "新增测试赛事"));
        // The pull only starts a refresh when the list is at the top, so it is scrolled there and
        // idled first.
        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(page(activity).findViewById(R.id.swipe_refresh));
        // The refresh goes back to a single first page of 10.
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 10);
        assertTrue(!((SwipeRefreshLayout) page(activity).findViewById(R.id.swipe_refresh)).isRefreshing());
        list.setSelection(list.getCount() - 1);
        // Paging again now reaches total + 1 events, with the new one last.
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == total + 1);
        assertEquals("新增测试赛事", ((com.seldeno.mls.model.EventModel) list.getItemAtPosition(total + 1)).getName());

        // Offline, an event opens the network error screen instead.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping an event opens the error screen instead of its detail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.getOnItemClickListener().onItemClick(list, null, 1, 0);
        assertEquals(NetworkErrorActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void theBottomReportedAgainBeforeThePageArrivesAsksForItOnce() throws Exception {
        Backend backend = TestSupport.backend();
        // Adds 12 copies of event 1, ids 14 to 25, so that a second page of 10 is full.
        for (int id = 14; id <= 25; id++) {
            backend.table("events").put(new JSONObject(backend.table("events").getJSONObject(0).toString()).put("id", id));
        }
        Activity activity = home();
        ListView list = page(activity).findViewById(R.id.home_list);
        // Scrolling on at the bottom reports it again while the second page is on its way.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 20);
        TestSupport.settle(500);
        // Still 20 after the extra settle: the second bottom report did not add another page.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void aPageThatDidNotComeIsAskedForAgainAtTheNextBottom() throws Exception {
        Backend backend = TestSupport.backend();
        // A token of its own, so that no earlier reply of the same page answers for the server.
        TestSupport.login("token-home-offline");
        Activity activity = home();
        ListView list = page(activity).findViewById(R.id.home_list);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Stops the server so that the page asked for at the bottom never arrives.
        Backend.stop();
        try {
            scroll.onScroll(list, 0, list.getCount(), list.getCount());
            TestSupport.settle(300);
        } finally {
            // Starts a backend again even if the settle fails, so the later steps still have a
            // server.
            backend = TestSupport.backend();
        }
        // The failed page added nothing, so the list still shows the first 10.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
        int total = backend.table("events").length();
        // The next bottom report asks for the same page again, and this time the list grows to all
        // events.
        scroll.onScroll(list, 0, list.getCount(), list.getCount());
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == total);
    }

    /** A finger dragged down the refresh layout and let go. */
    private static void pull(View view) throws Exception {
        // Touch down at y 10, then 30 moves 20 px apart up to y 600 at times t + y, then release
        // at t + 700.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // The spinner is up; the end of its slide into place (an animation that runs only on a
        // real screen) starts the refresh.
        assertTrue(((SwipeRefreshLayout) view).isRefreshing());
        // Takes child 1 of the layout as the spinner's view.
        View circle = ((ViewGroup) view).getChildAt(1);
        // onAnimationEnd is not public, so it is called through reflection with setAccessible,
        // which stands in for the end of the slide.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(circle);
    }
}
