/*
 * Exercises the run-group tab of MainActivity as user 1. It covers the my-groups and recommended
 * lists, the unread message badge, the city list ordered by distance from a supplied location, the
 * search screen's three result sections, and the my-groups entry on the me tab with its login
 * redirect. Lists are compared through names(), which reads only GroupModel items from an adapter,
 * so header rows and a list with no adapter yet do not break the waits. Opening a group screen is
 * checked from the intent the activity starts, not by building that screen.
 */
package com.seldeno.mls.rungroup;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.LoginActivity;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.my.activity.MyRunGroupActivity;
import com.seldeno.mls.rungroup.activity.AllSearchActivity;
import com.seldeno.mls.rungroup.activity.CityRunGroupActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.v1.util.LocationFactory;

import org.json.JSONObject;
import org.junit.Before;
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

/** The run-group tab with my and recommended groups, city groups, search, my run groups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGroupListTest {
    /**
     * A fresh backend from setUp, with user 1 logged in for every test.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        GroupSteps.login(1);
    }

    @Test
    public void tabShowsMyGroupsRecommendedGroupsAndMessages() throws Exception {
        // One unread request message for user 1 is added before the tab loads, so the red badge
        // should read 1.
        backend.table("group_messages").put(new JSONObject().put("id", 1).put("userId", 1).put("type", "1001")
                .put("title", "入团申请").put("target", "1").put("readFlag", false));
        FragmentActivity main = tab();
        View tab = main.getSupportFragmentManager().findFragmentByTag("groups").getView();
        ListView mine = tab.findViewById(R.id.mygroup_listview);
        ListView recommended = tab.findViewById(R.id.recommend_listview);
        // Both lists are awaited in one condition, since either may fill first.
        TestSupport.await(() -> names(mine).size() == 2 && names(recommended).size() == 2);
        assertEquals(List.of("晨跑团", "夜跑联盟"), names(mine));
        // Groups the user is in are not recommended again; the best rated come first.
        assertEquals(List.of("奥森跑团", "外滩跑团"), names(recommended));
        TestSupport.await(() -> "1".equals(((android.widget.TextView) tab.findViewById(R.id.red_text)).getText().toString()));
        assertTrue(TestSupport.texts(main).contains("团长"));
        TestSupport.screenshot(main, "rungroup-tab");

        // getView builds a fresh row for position 0 and clicks it, so the row's own click handler
        // has to start the home page of group 3.
        recommended.getAdapter().getView(0, null, recommended).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(RunGroupHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getLongExtra("id", 0));
    }

    @Test
    public void cityGroupsAreTheNearbyOnesNearestFirst() throws Exception {
        FragmentActivity main = tab();
        // The location is set before the city screen is opened, so that screen has a position to
        // measure distances from.
        locateAt(39.99, 116.39);
        main.getSupportFragmentManager().findFragmentByTag("groups").getView().findViewById(R.id.l_tag1_layout).performClick();
        CityRunGroupActivity city = TestSupport.next(main, CityRunGroupActivity.class);
        ListView list = city.findViewById(R.id.city_listview);
        TestSupport.await(() -> names(list).size() == 3);
        // The Shanghai group is too far away.
        assertEquals(List.of("奥森跑团", "晨跑团", "夜跑联盟"), names(list));
        // Passing the texts as the message shows what was on screen if the member count label is
        // absent.
        assertTrue(TestSupport.texts(city).toString(), TestSupport.texts(city).contains("2人"));
    }

    @Test
    public void searchFindsGroupsByName() throws Exception {
        FragmentActivity main = tab();
        main.getSupportFragmentManager().findFragmentByTag("groups").getView().findViewById(R.id.search_key).performClick();
        AllSearchActivity search = TestSupport.next(main, AllSearchActivity.class);
        EditText key = search.findViewById(R.id.search_edit);
        ListView groups = search.findViewById(R.id.group_list);

        // A word that names nothing finds nothing.
        enter(key, "不存在");
        TestSupport.settle(1000);
        // layout_1 is the group section, and it stays hidden when no group matches.
        assertEquals(View.GONE, search.findViewById(R.id.layout_1).getVisibility());

        enter(key, "外滩");
        TestSupport.await(() -> names(groups).size() == 1);
        assertEquals("外滩跑团", names(groups).get(0));
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_1).getVisibility());
        // Clicking the single hit starts a group page for group 4.
        groups.performItemClick(null, 0, 0);
        assertEquals(4, shadowOf(search).getNextStartedActivity().getLongExtra("id", 0));

        // A new search shows only its own hits: 奥森 finds groups, an activity and a challenge, the next word nothing.
        enter(key, "奥森");
        TestSupport.await(() -> search.findViewById(R.id.layout_3).getVisibility() == View.VISIBLE);
        // layout_2 and layout_3 hold the other kinds of hits, and both must show for 奥森.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_2).getVisibility());
        enter(key, "珠穆朗玛");
        TestSupport.settle(1000);
        assertEquals(View.GONE, search.findViewById(R.id.layout_1).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.layout_2).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.layout_3).getVisibility());
    }

    @Test
    public void myRunGroupsFromTheMeTabAndLoginFirst() throws Exception {
        // Page 3 opens the me tab. Its layout_3 entry leads to the user's groups.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 3)).setup().get();
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.layout_3).performClick();
        MyRunGroupActivity my = TestSupport.next(main, MyRunGroupActivity.class);
        ListView list = my.findViewById(R.id.event_listview);
        TestSupport.await(() -> names(list).size() == 2);
        assertEquals(List.of("晨跑团", "夜跑联盟"), names(list));

        // Logged out, the same entry asks for a login instead.
        TestSupport.login("");
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.layout_3).performClick();
        // Only the next started intent is read, so the login screen is requested here but never
        // built.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens MainActivity on page 2, the run-group tab holding the fragment tagged groups.
     */
    private static FragmentActivity tab() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup().get();
    }

    /**
     * Sets the text and sends only an Enter key-down event, with no key-up. The search screens
     * above react to that single event.
     */
    private static void enter(EditText key, String text) {
        key.setText(text);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The location client reports a position, which the location factory keeps for the group screens. */
    private static void locateAt(double lat, double lon) throws Exception {
        // The singleton factory is first given a plain activity that is built but never created.
        // It is then fed a GPS fix wrapped in an AMapLocation. The assert, with zero tolerance,
        // confirms the factory kept the latitude exactly.
        LocationFactory factory = LocationFactory.getInstance();
        factory.updateLocation(Robolectric.buildActivity(android.app.Activity.class).get());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        factory.onLocationChanged(new AMapLocation(location));
        assertEquals(lat, factory.getAMapLocation().getLatitude(), 0);
    }

    /** The names of the groups a list holds (header rows skipped). */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // The adapter check sits in the loop condition, so a list without an adapter gives an
        // empty list and awaits on its size simply keep waiting.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Items of any other type, such as header rows, are skipped.
            if (list.getAdapter().getItem(i) instanceof GroupModel) {
                names.add(((GroupModel) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }
}
