/*
 * Exercises the message centre as user 2: the overview of message kinds with its unread badges,
 * the event-message list and the run-group message list. These screens are backed by the test
 * backend's messages and group_messages tables. setUp adds two unread run-group notices to the
 * seed data, so user 2 has both event messages and group messages. Each test opens its screen,
 * waits for the list to load, and then reads, swipes to delete or clears. It checks both the rows
 * on screen and the rows left in the backend. The lists show the newest message first, so position
 * 0 maps to the later backend row.
 */
package com.seldeno.mls.signup;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.EventNewsActivity;
import com.seldeno.mls.activity.GroupNewsActivity;
import com.seldeno.mls.activity.MessageActivity;
import com.seldeno.mls.activity.MessageDetailActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static com.seldeno.mls.TestSupport.confirm;
import static com.seldeno.mls.TestSupport.next;
import static com.seldeno.mls.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages by kind with unread counts, a message's detail, read, swipe to delete, clear. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {
    /**
     * Reset per test; its tables are both the data the screens load and the place where the tests
     * look for the effect of reads and deletes.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.login("token-user-2");
        // Run-group notices, as the group screens leave them for user 2.
        for (String title : new String[] {"跑团通知", "加入跑团"}) {
            // Each id is one past the current row count, so the two notices get consecutive ids
            // after the seed rows as long as those run from 1 without gaps. Both start unread and
            // point at run group 1, which is what the join badge counts and where tapping a notice
            // leads.
            backend.table("group_messages").put(new JSONObject().put("id", backend.table("group_messages").length() + 1)
                    .put("userId", 2).put("type", "1002").put("title", title).put("description", title + "：晨跑团")
                    .put("target", "1").put("targetType", "RUN_GROUP").put("readFlag", false)
                    .put("createdAt", "2026-10-22 09:00:00"));
        }
    }

    @Test
    public void eventNewsAreCountedReadAndDeleted() throws Exception {
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity messages = controller.get();
        // Waiting for a seed event message's text shows loading has finished before the badges are
        // read.
        TestSupport.await(() -> TestSupport.texts(messages).contains("请按时领取参赛物品"));
        assertTrue(TestSupport.texts(messages).containsAll(List.of("版本更新", "加入跑团：晨跑团")));
        assertEquals("1", text(messages, R.id.event_num));
        // Two, the unread group notices added in setUp.
        assertEquals("2", text(messages, R.id.join_num));
        TestSupport.screenshot(messages, "messages");

        messages.findViewById(R.id.event_layout).performClick();
        EventNewsActivity news = next(messages, EventNewsActivity.class);
        SwipeMenuListView list = news.findViewById(R.id.event_listview);
        // User 2 has two event messages in the seed data.
        TestSupport.await(() -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);                  // 赛前须知, a page
        MessageDetailActivity detail = next(news, MessageDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        // The detail loads the message as a page whose URL ends in its id, here message 2.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/messages/2"));
        // Row index 1 holds message 2; org.json hands back the stored object itself, so its
        // readFlag changes in place once the app marks it read.
        JSONObject read = backend.table("messages").getJSONObject(1);
        TestSupport.await(() -> read.optBoolean("readFlag"));

        list.openMenu(1);                                   // swiped: 报名开始
        // Menu item 0 of the swiped row is the delete action.
        list.clickMenuItem(1, 0);
        TestSupport.awaitToast("删除成功");
        assertEquals(1, list.getCount());
        // The deleted message is removed from the backend too, not only from the list.
        assertEquals(2, backend.table("messages").length());

        // Taking the activity through stop and restart makes the overview load its counts again;
        // the only unread event message was the one opened, so its badge hides.
        controller.pause().stop().restart().resume();
        TestSupport.await(() -> messages.findViewById(R.id.event_num).getVisibility() == View.GONE);
        // The message that was read still shows on the overview.
        assertTrue(TestSupport.texts(messages).contains("请按时领取参赛物品"));
    }

    @Test
    public void groupNewsAreReadDeletedAndCleared() throws Exception {
        // Opened with the flag extra set to "System"; the list it shows here is the two notices
        // added in setUp.
        GroupNewsActivity news = Robolectric.buildActivity(GroupNewsActivity.class,
                new Intent().putExtra("flag", "System")).setup().get();
        SwipeMenuListView list = news.findViewById(R.id.event_listview);
        TestSupport.await(() -> list.getCount() == 2);
        list.performItemClick(null, 0, 0);                  // the newest: 加入跑团
        // Tapping a RUN_GROUP notice opens that group's home rather than a message detail.
        assertEquals(RunGroupHomeActivity.class.getName(),
                shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        // Row index 1 is the second notice added, the newest, which is shown at position 0.
        JSONObject read = backend.table("group_messages").getJSONObject(1);
        TestSupport.await(() -> read.optBoolean("readFlag"));

        list.openMenu(1);
        list.clickMenuItem(1, 0);
        TestSupport.await(() -> list.getCount() == 1);
        // The toast is checked only after the list has shrunk, so it belongs to this delete.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Clearing asks first; saying no keeps the messages.
        news.findViewById(R.id.title_delete).performClick();
        // Cancel in the confirmation dialog must leave the table untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals(1, backend.table("group_messages").length());
        news.findViewById(R.id.title_delete).performClick();
        // Answers yes to the dialog that shows this message.
        confirm("您确定要清空所有消息么?", true);
        TestSupport.awaitToast("清空成功");
        assertEquals(0, backend.table("group_messages").length());
        // With no rows left, the list is hidden and the empty-state text shows in its place.
        assertFalse(list.isShown());
        assertTrue(TestSupport.texts(news).contains("暂无消息"));
    }

}
