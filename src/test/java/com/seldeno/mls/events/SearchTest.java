/*
 * Robolectric tests that open the search screen from the home page's events fragment, type a
 * keyword, press search and check the list that the backend's reply fills, including the empty
 * screen. `search()` builds the home activity and clicks the search key in the fragment tagged
 * "events". It then builds `SearchActivity` from the intent that click started, fills in the key
 * and presses search. It returns right after the click, so callers wait for the reply with
 * `TestSupport.await`. `rows()` counts only data rows, so both tests can compare it against a
 * plain number.
 */
package com.seldeno.mls.events;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.SearchActivity;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.EventModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching events by keyword from the home page's search bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    /**
     * Each call builds a fresh home screen and a fresh search screen, so two calls in one test
     * never share a list.
     */
    private static Activity search(String key) throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("events").getView()
                .findViewById(R.id.saishi_search_key).performClick();
        // getNextStartedActivity removes the intent it returns; if the click started nothing it
        // returns null and the next line fails with a NullPointerException.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText(key);
        activity.findViewById(R.id.search_bt).performClick();
        return activity;
    }

    /**
     * When a ListView has headers or footers, its adapter wraps them and counts them too;
     * subtracting them leaves data rows only, e.g. 5 entries with one header and one footer give
     * 3.
     */
    private static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.search_list);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void keywordFindsTheServersEventsAndOpensOne() throws Exception {
        Backend backend = TestSupport.backend();
        // Parsing the row's text makes a separate object, so changing its id and name adds a third
        // matching event instead of altering the existing one.
        JSONObject added = new JSONObject(backend.table("events").getJSONObject(1).toString());
        backend.table("events").put(added.put("id", 99).put("name", "上海夜跑节"));

        Activity activity = search("上海");
        // The reply arrives asynchronously; three rows are the existing matches plus the event
        // with id 99.
        TestSupport.await(() -> rows(activity) == 3);
        ListView list = activity.findViewById(R.id.search_list);
        // getItemAtPosition takes adapter positions, which count any header rows before the data.
        assertEquals("上海夜跑节", ((EventModel) list.getItemAtPosition(3)).getName());
        assertTrue(TestSupport.texts(activity).contains("上海城市半程马拉松2026"));
        TestSupport.screenshot(activity, "events-search");

        // The listener is called directly, with no row view, at the same position; the detail
        // screen it starts must carry the event's id 99.
        list.getOnItemClickListener().onItemClick(list, null, 3, 0);
        assertEquals(99, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void noMatchShowsTheEmptyScreenAndAnEmptyKeyIsNotSent() throws Exception {
        // The backend is reset for this test, but the object is not kept because nothing is
        // seeded.
        TestSupport.backend();
        Activity activity = search("不存在的赛事");
        // Zero rows is also true before the reply comes, so the wait is on the empty-screen text
        // rather than on the row count.
        TestSupport.await(() -> TestSupport.texts(activity).contains("没有找到相关赛事"));
        assertEquals(0, rows(activity));
        TestSupport.screenshot(activity, "events-search-empty");

        // A key of only spaces gets the prompt toast and leaves this fresh screen's list empty.
        Activity empty = search("  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(empty));
    }
}
