/*
 * Checks group 1's home page for a visitor and for a member, its achievement page, an unknown id,
 * and the shrine pages reached from the group tab. Expected activity and challenge counts are
 * derived from the backend's own rows, filtered to group 1 by of(), so they follow whatever those
 * tables hold. Distances, dates and texts are compared as fixed values. home() is shared with the
 * code and members tests as the way to open a group page and wait until its detail has arrived.
 */
package com.seldeno.mls.rungroup;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.rungroup.activity.RecommendAddressActivity;
import com.seldeno.mls.rungroup.activity.RunGroupAchievementActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.activity.RunShrineActivity;
import com.seldeno.mls.view.HorizontalListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.Backend;

import static com.seldeno.mls.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A group's home page (info, rating, members, activities, challenges, photos), its achievements, shrines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGroupHomeTest {
    /**
     * A fresh backend from setUp. The visitor and member tests read its run_activities and
     * run_challenge_activities tables.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void visitorSeesTheGroupWithItsActivitiesChallengesAndPhotos() throws Exception {
        GroupSteps.login(3);
        // The group's own activities and challenges, as the server holds them (seeded by their screens).
        int activities = of(backend.table("run_activities")).size(), challenges = of(backend.table("run_challenge_activities")).size();
        // signed is the total signNumber over group 1's activities. optInt counts a missing field
        // as 0, so rows with 3, 5 and no value give 8.
        int signed = 0;
        for (JSONObject activity : of(backend.table("run_activities"))) {
            signed += activity.optInt("signNumber");
        }
        RunGroupHomeActivity home = home(1);
        List<String> texts = TestSupport.texts(home);
        // Passing the whole text list as the message shows everything on the page when one
        // expected text is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("北京市朝阳区奥林匹克森林公园", "团员2",
                "206.7km", "" + activities, "" + signed, "12", "每天早上六点奥森见")));
        // User 3 is not in group 1, so the join button shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.join_bt).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.group_tag_layout).getVisibility());
        assertTrue(activities > 0 && challenges > 0);
        // The home lists show at most three items. Five activities would show 3 rows; two would
        // show 2.
        assertEquals(Math.min(3, activities), ((ListView) home.findViewById(R.id.activity_layout)).getAdapter().getCount());
        assertEquals(Math.min(3, challenges), ((ListView) home.findViewById(R.id.challenge_list)).getAdapter().getCount());
        // The photo strip's first child holds the thumbnails, and group 1 is expected to have two.
        assertEquals(2, ((android.view.ViewGroup) ((HorizontalListView) home.findViewById(R.id.photo_view)).getChildAt(0)).getChildCount());
        TestSupport.screenshot(home, "rungroup-home");
    }

    @Test
    public void memberSeesOwnAchievementAndTheGroupAchievementPage() throws Exception {
        GroupSteps.login(1);
        RunGroupHomeActivity home = home(1);
        // User 1 is a member, so the page shows their own distance, run count, join date and
        // amount, and hides the join button.
        assertTrue(TestSupport.texts(home).containsAll(List.of("120.5公里", "6次", "2026-01-05", "0.0元")));
        assertEquals(View.GONE, home.findViewById(R.id.join_bt).getVisibility());
        home.findViewById(R.id.l_tag5).performClick();
        RunGroupAchievementActivity achievement = TestSupport.next(home, RunGroupAchievementActivity.class);
        TestSupport.await(() -> "206.7公里".equals(text(achievement, R.id.textview1_1)));
        // The achievement page's activity count is derived the same way as on the home page,
        // followed by the 次 suffix.
        assertEquals(of(backend.table("run_activities")).size() + "次", text(achievement, R.id.textview2_2));
        assertEquals("12", text(achievement, R.id.textview4_4));
        assertEquals("2026-01-05 08:00:00", text(achievement, R.id.textview5_5));
    }

    @Test
    public void unknownGroupShowsNothing() throws Exception {
        GroupSteps.login(1);
        // home() cannot be used here because it waits for a non-empty name. The page is built
        // directly and left to settle, then the name must still be empty.
        RunGroupHomeActivity home = Robolectric.buildActivity(RunGroupHomeActivity.class,
                new Intent().putExtra("id", 99L)).setup().get();
        TestSupport.settle(1000);
        assertEquals("", text(home, R.id.group_name));
    }

    @Test
    public void shrineListsTheGroupsThatRunThere() throws Exception {
        GroupSteps.login(1);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup().get();
        // The groups tab is found by its fragment tag, and its l_tag4 view opens the shrine list.
        main.getSupportFragmentManager().findFragmentByTag("groups").getView().findViewById(R.id.l_tag4).performClick();
        RecommendAddressActivity shrines = TestSupport.next(main, RecommendAddressActivity.class);
        ListView list = shrines.findViewById(R.id.city_listview);
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        // Position 0 opens the first shrine. Its group list must hold exactly the two groups that
        // run there, in this order.
        list.performItemClick(null, 0, 0);
        RunShrineActivity shrine = TestSupport.next(shrines, RunShrineActivity.class);
        ListView groups = shrine.findViewById(R.id.group_listview);
        TestSupport.await(() -> RunGroupListTest.names(groups).size() == 2);
        assertEquals(List.of("晨跑团", "奥森跑团"), RunGroupListTest.names(groups));
        assertEquals("北京跑者的圣地，环湖步道十公里。", text(shrine, R.id.tv_description));
        assertFalse(RunGroupListTest.names(groups).contains("夜跑联盟"));
    }

    /** Group N's home page, once its detail has come. */
    public static RunGroupHomeActivity home(long id) throws Exception {
        // Opens the page with the id as a long extra. A non-empty group name is taken as the sign
        // that the detail has loaded, which an id with no group never reaches.
        RunGroupHomeActivity home = Robolectric.buildActivity(RunGroupHomeActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TestSupport.await(() -> text(home, R.id.group_name).length() > 0);
        return home;
    }

    /** The rows of group 1. */
    private static List<JSONObject> of(org.json.JSONArray rows) {
        // Rows are kept in table order. optLong yields 0 when runGroupId is absent, so those rows
        // never match.
        List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optLong("runGroupId") == 1) {
                found.add(rows.optJSONObject(i));
            }
        }
        return found;
    }
}
