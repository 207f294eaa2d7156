/*
 * Seeds follows in the backend, follows one run activity from its detail page, then checks the
 * three pages of the favourites screen and unfollows by long press. The test expects the backend
 * tables to be live JSONArrays: rows put in before a screen loads are what the app fetches, and
 * the same arrays are read afterwards to see what the app's requests changed. list finds a page's
 * ListView, longPressFirst acts on its first data row, and rows counts data rows without header or
 * footer views.
 */
package com.seldeno.mls.wallet;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.my.activity.MyFavoriteActivity;
import com.seldeno.mls.my.fragment.MyFavoriteEventFragment;
import com.seldeno.mls.my.fragment.MyFavoriteRunActivityFragment;
import com.seldeno.mls.my.fragment.MyFavoriteRunChallengeActivityFragment;
import com.seldeno.mls.rungroup.activity.GroupActivitiesDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.seldeno.mls.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: the events, run activities and challenges followed elsewhere; unfollowing removes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesTest {

    @Test
    public void followedThingsAreListedAndALongPressUnfollows() throws Exception {
        Backend backend = TestSupport.backend();
        TestSupport.login("token-user-1");
        // Followed earlier: eleven events, the last followed first in the list, and the group's challenge.
        for (int event = 11; event >= 1; event--) {
            // Ids rise as event numbers fall: event 11 gets id 12 - 11 = 1 and event 1 gets id 11.
            backend.table("follows").put(new JSONObject().put("id", 12 - event).put("userId", 1).put("eventId", event));
        }
        JSONArray follows = backend.table("run_group_follows");
        // The challenge follow is the only row here, at index 0, and the later remove(0) relies on
        // that position.
        follows.put(new JSONObject().put("id", 1).put("type", "RUN_CHALLENGE_ACTIVITY").put("activityId", 1)
                .put("runGroupId", 1).put("userId", 1));
        // The run activity is followed now, from its page.
        GroupActivitiesDetailActivity detail = Robolectric.buildActivity(GroupActivitiesDetailActivity.class,
                new Intent().putExtra("id", 1L).putExtra("activityId", 1L)).setup().get();
        TestSupport.await(() -> TestSupport.texts(detail).contains("奥森新年环湖跑"));
        // The click should append one row to run_group_follows, which the length check of 2 then
        // confirms.
        detail.findViewById(R.id.match_collect).performClick();
        TestSupport.awaitToast("收藏成功");
        assertEquals(2, follows.length());

        // Extra page 3 selects the tab that holds my_concern.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 3)).setup().get();
        main.findViewById(R.id.my_concern).performClick();
        MyFavoriteActivity favorites = next(main, MyFavoriteActivity.class);
        TestSupport.await(() -> TestSupport.texts(favorites).contains("北京国际马拉松2026"));
        // Ten events a page; the eleventh loads at the bottom.
        ListView events = list(favorites, MyFavoriteEventFragment.class);
        assertEquals(10, events.getAdapter().getCount());
        // events.getCount() counts footer views too, so this selects the very last position and
        // reaches the bottom of the list.
        events.setSelection(events.getCount() - 1);
        TestSupport.await(() -> events.getAdapter().getCount() == 11);
        ViewPager pager = favorites.findViewById(R.id.vp_pager);
        // list() is called only after each page switch, so the pager has created that page's
        // fragment by the time list() searches.
        pager.setCurrentItem(1);
        ListView activities = list(favorites, MyFavoriteRunActivityFragment.class);
        TestSupport.await(() -> TestSupport.texts(favorites).contains("奥森新年环湖跑"));
        TestSupport.screenshot(favorites, "wallet-favorites");
        pager.setCurrentItem(2);
        ListView challenges = list(favorites, MyFavoriteRunChallengeActivityFragment.class);
        TestSupport.await(() -> TestSupport.texts(favorites).contains("奥森一月打卡挑战"));

        // A challenge unfollowed meanwhile elsewhere can't be unfollowed again; its row stays.
        follows.remove(0);
        longPressFirst(challenges);
        TestSupport.awaitToast("取消关注失败");
        assertEquals(1, rows(challenges));

        longPressFirst(activities);
        TestSupport.awaitToast("取消关注");
        assertEquals(0, follows.length());
        assertEquals(0, rows(activities));
    }

    /** The list of the favourites page shown by that fragment. */
    private static ListView list(MyFavoriteActivity activity, Class<? extends Fragment> page) {
        // Idling the main looper runs pending pager and fragment work first, so a page selected
        // just before shows up in getFragments().
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Pages use different list ids: event_listview is tried first, and listView is
                // used when it is absent.
                ListView list = fragment.getView().findViewById(R.id.event_listview);
                return list != null ? list : (ListView) fragment.getView().findViewById(R.id.listView);
            }
        }
        // Reached when no attached fragment is of that class, for example when the pager has not
        // created the page yet.
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /** Long-presses the list's first row and confirms "unfollow". */
    private static void longPressFirst(ListView list) {
        // Passing the header count skips header views and lands on the first data row. With a null
        // convertView the row is freshly built, so only listeners the adapter sets on it can fire.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performLongClick();
        // The latest dialog is the one the long press opened, and confirming it sends the
        // unfollow.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }

    private static int rows(ListView list) {
        // Counts data rows only: one header, one item and one footer give 3 - 1 - 1 = 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
