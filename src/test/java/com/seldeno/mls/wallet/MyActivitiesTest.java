/*
 * Opens the "me" screen's entries for joined run activities, joined challenges and run groups. For
 * each, it checks that the first row starts the right detail screen with the row's id as an extra.
 * A second test checks that a logged-out user is sent to login by each of four entries.
 * Robolectric only records started activities, so each click is followed by next(...) or by
 * reading the recorded intent.
 */
package com.seldeno.mls.wallet;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.LoginActivity;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.my.activity.ActivityActivity;
import com.seldeno.mls.my.activity.MyRunGroupActivity;
import com.seldeno.mls.my.fragment.RunChallengeActivityFragment;
import com.seldeno.mls.rungroup.activity.GroupActivitiesDetailActivity;
import com.seldeno.mls.rungroup.activity.GroupChallengeDetailActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.seldeno.mls.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My activities (run activities and challenges joined) and my run groups, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyActivitiesTest {

    @Test
    public void joinedActivitiesChallengesAndGroupsAreListedAndOpen() throws Exception {
        TestSupport.backend();
        TestSupport.login("token-user-2");
        MainActivity main = me();
        main.findViewById(R.id.layout_2).performClick();
        ActivityActivity mine = next(main, ActivityActivity.class);
        TestSupport.await(() -> TestSupport.texts(mine).contains("奥森新年环湖跑"));
        ListView activities = mine.findViewById(R.id.event_listview);
        // getNextStartedActivity returns the intent this click started and removes it, so later
        // reads see only newer starts.
        activities.getAdapter().getView(activities.getHeaderViewsCount(), null, activities).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(GroupActivitiesDetailActivity.class.getName(), open.getComponent().getClassName());
        // getLongExtra with default 0 fails this check when the extra is missing or stored as an
        // int, because 0 is not 1.
        assertEquals(1, open.getLongExtra("activityId", 0));

        ((ViewPager) mine.findViewById(R.id.vp_pager)).setCurrentItem(1);
        TestSupport.await(() -> TestSupport.texts(mine).containsAll(List.of("奥森一月打卡挑战", "晨跑团", "5K-1周跑3天")));
        TestSupport.screenshot(mine, "wallet-my-challenges");
        // The loop keeps the last RunChallengeActivityFragment found. If there is none, challenges
        // stays null and the next line throws NullPointerException instead of failing an
        // assertion.
        ListView challenges = null;
        for (Fragment page : mine.getSupportFragmentManager().getFragments()) {
            challenges = page instanceof RunChallengeActivityFragment ? page.getView().findViewById(R.id.event_listview) : challenges;
        }
        // The click goes to the row's event_layout child rather than the row, because the test
        // expects the listener on that inner view.
        challenges.getAdapter().getView(challenges.getHeaderViewsCount(), null, challenges)
                .findViewById(R.id.event_layout).performClick();
        open = shadowOf(mine).getNextStartedActivity();
        assertEquals(GroupChallengeDetailActivity.class.getName(), open.getComponent().getClassName());
        // The challenge detail expects its id under the key "aid", not "activityId".
        assertEquals(1, open.getLongExtra("aid", 0));

        main.findViewById(R.id.layout_3).performClick();
        MyRunGroupActivity groups = next(main, MyRunGroupActivity.class);
        // The list must show each group's name together with the user's role in it.
        TestSupport.await(() -> TestSupport.texts(groups).containsAll(List.of("晨跑团", "副团长", "夜跑联盟", "外滩跑团", "团长")));
        ListView list = groups.findViewById(R.id.event_listview);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        open = shadowOf(groups).getNextStartedActivity();
        assertEquals(RunGroupHomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getLongExtra("id", 0));
    }

    @Test
    public void loggedOutUserIsSentToLogInFirst() throws Exception {
        TestSupport.backend();
        TestSupport.login("");
        MainActivity main = me();
        // All four entries are clicked on the same main screen. Each intent is removed as it is
        // read, so every pass checks only the start caused by its own click.
        for (int entry : new int[] {R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.my_concern}) {
            main.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The logged-out "me" tab shows the 注册/登录 label.
        assertTrue(TestSupport.texts(main).contains("注册/登录"));
    }

    /**
     * Opens MainActivity on tab 3, where layout_2 to layout_4 and my_concern live.
     */
    private static MainActivity me() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 3)).setup().get();
    }
}
