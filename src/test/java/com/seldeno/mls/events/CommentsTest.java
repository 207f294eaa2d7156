/*
 * Tests for commenting on an event. Each test builds the comment screens with Robolectric against
 * the in-process Backend. It then reads the backend's tables back as JSON rows to check what each
 * tap wrote. The screens load asynchronously, so every check first waits through
 * TestSupport.await, awaitToast or settle on an adapter count, a text or a toast. Users are
 * switched with login, which sets the token and the two preferences together. A later login(2,
 * ...) therefore replaces all of user 1's values before the messages screen opens.
 */
package com.seldeno.mls.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.ComDetailActivity;
import com.seldeno.mls.activity.CommentDetailActivity;
import com.seldeno.mls.activity.CommentMessageActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CommentModel;
import com.seldeno.mls.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments on an event (seed: event 1 holds comments 3, 2, 1, newest first; comment 2 is user 1's,
 * answered by user 2): the list, posting, liking, a comment's detail with its replies, and the
 * comment messages of the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentsTest {

    /** Logs in as the login screen does, which also keeps the user's id and nickname. */
    private static void login(int user, String nickname) {
        // The user number is folded into the token, and the same number is stored as the user_id
        // preference, so the two always name the same user.
        TestSupport.login("token-user-" + user);
        PreferencesUtils.putString(MApplication.getInstance(), "user_id", "" + user);
        PreferencesUtils.putString(MApplication.getInstance(), "user_nick_name", nickname);
    }

    /** The list row at a position, scrolled into view. */
    private static View row(ListView list, int position) {
        // Scrolls the list so the row gets laid out, and idles the main looper so that layout pass
        // actually runs before the row is read.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only the visible children, so the adapter position is shifted by the
        // first visible one: position 4 with position 2 showing first is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Copies a backend table, a JSONArray, into a List so tests can use size() and get(i);
     * optJSONObject puts null in place of any entry that is not an object.
     */
    private static List<JSONObject> rows(Backend backend, String table) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < backend.table(table).length(); i++) {
            rows.add(backend.table(table).optJSONObject(i));
        }
        return rows;
    }

    @Test
    public void eventCommentsArePostedLikedAndOpenTheirDetail() throws Exception {
        Backend backend = TestSupport.backend();
        // Must come before the screen is built, so that the screen starts already logged in as
        // user 1.
        login(1, "晨跑者");
        Activity activity = Robolectric.buildActivity(ComDetailActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        ListView list = activity.findViewById(R.id.home_list);
        // Four adapter entries hold the three seeded comments; the (3) label shows that the count
        // has been filled in too.
        TestSupport.await(() -> list.getAdapter().getCount() == 4 && TestSupport.texts(activity).contains("(3)"));

        activity.findViewById(R.id.commit).performClick();
        EditText edit = activity.findViewById(R.id.commet_edit);
        edit.setText("");
        // Sending empty text gives only the validation toast; the row count of 4 after one good
        // send shows nothing was written here.
        activity.findViewById(R.id.send_bt).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("报名了，一起冲！");
        activity.findViewById(R.id.send_bt).performClick();
        TestSupport.awaitToast("评论成功");
        // Three seeded rows plus this one; the table appends it at index 3 even though the list
        // shows it first.
        assertEquals(4, rows(backend, "comments").size());
        assertEquals("报名了，一起冲！", rows(backend, "comments").get(3).getString("content"));
        assertEquals(1, rows(backend, "comments").get(3).getLong("userId"));
        assertTrue(TestSupport.texts(activity).contains("(4)"));

        // The new comment heads the list; like comment 1 (now the fourth row).
        row(list, 4).findViewById(R.id.like_layout).performClick();
        // The seed holds one like, so a size of 2 means this click wrote exactly one row, and
        // index 1 is that row.
        TestSupport.await(() -> rows(backend, "comment_likes").size() == 2);
        assertEquals(1, rows(backend, "comment_likes").get(1).getLong("commentId"));
        TestSupport.screenshot(activity, "events-comments");

        // Position 3 is comment 2 in the new order, the comment that has a reply.
        list.getOnItemClickListener().onItemClick(list, null, 3, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), intent.getComponent().getClassName());
        // getNextStartedActivity only records the intent, so the detail screen has to be built
        // from it here to check its contents.
        Activity detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        TestSupport.await(() -> TestSupport.texts(detail).contains("第一次跑全马，有一起训练的吗？"));
        ListView answers = detail.findViewById(R.id.comment_list);
        TestSupport.await(() -> answers.getAdapter().getCount() == 2);
        assertTrue(TestSupport.texts(detail).contains("北京国际马拉松2026"));
    }

    @Test
    public void aLongCommentListLoadsPageByPageAlsoWhenLoggedOut() throws Exception {
        Backend backend = TestSupport.backend();
        // Adds 22 comments, ids 10 to 31, to event 1, which makes the list long enough to need
        // several pages.
        for (int i = 10; i < 32; i++) {
            backend.table("comments").put(new JSONObject().put("id", i).put("eventId", 1).put("userId", 3)
                    .put("content", "评论" + i).put("createdAt", "2026-10-05 10:00:" + i));
        }
        // Logged out: logging out leaves an empty user id.
        PreferencesUtils.putString(MApplication.getInstance(), "user_id", "");
        Activity activity = Robolectric.buildActivity(ComDetailActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        ListView list = activity.findViewById(R.id.home_list);
        // Each poll scrolls to the last row, which asks for the next page; the wait ends once all
        // 26 entries are loaded.
        TestSupport.await(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getAdapter().getCount() == 26;
        });
        // The last entry is a seeded comment, so all 22 added comments sort ahead of it.
        assertEquals("赛道很漂亮，期待今年的比赛！", ((CommentModel) list.getItemAtPosition(25)).getContent());
    }

    @Test
    public void aReplyReachesItsAddresseesCommentMessages() throws Exception {
        Backend backend = TestSupport.backend();
        login(1, "晨跑者");
        Activity detail = Robolectric.buildActivity(CommentDetailActivity.class, new Intent()
                .putExtra("eventId", 1L).putExtra("commentId", 2L).putExtra("flag", 1)).setup().get();
        ListView answers = detail.findViewById(R.id.comment_list);
        TestSupport.await(() -> answers.getAdapter().getCount() == 2);

        // A comment that is gone: like and reply do nothing.
        Activity gone = Robolectric.buildActivity(CommentDetailActivity.class, new Intent()
                .putExtra("eventId", 1L).putExtra("commentId", 99L).putExtra("flag", 1)).setup().get();
        // Lets the lookups of the missing comment finish before the taps.
        TestSupport.settle(500);
        gone.findViewById(R.id.like_layout).performClick();
        gone.findViewById(R.id.reply_view).performClick();
        // Still only the one seeded like, so neither tap on the missing comment wrote anything.
        assertEquals(1, rows(backend, "comment_likes").size());

        // Closed before its replies come: they find nothing to show.
        synchronized (backend) {      // the server answers only once the screen has closed
            // Calls only create() and then destroys the screen, so its replies can only arrive
            // after it is gone; the settle below gives them time to land.
            ActivityController<CommentDetailActivity> closed = Robolectric.buildActivity(CommentDetailActivity.class,
                    new Intent().putExtra("eventId", 1L).putExtra("commentId", 2L).putExtra("flag", 1)).create();
            closed.get().finish();
            closed.destroy();
        }
        TestSupport.settle(500);

        // Own comment: no reply to oneself.
        detail.findViewById(R.id.reply_view).performClick();
        // Comment 2 belongs to user 1, the user logged in, so a reply to it is refused.
        assertEquals("不能回复自己!", ShadowToast.getTextOfLatestToast());

        // Reply to user 2's answer, and like the comment.
        answers.getOnItemClickListener().onItemClick(answers, null, 1, 0);
        // Position 1 is user 2's answer; the hint takes that user's nickname.
        assertEquals("回复夜跑团长:", ((EditText) detail.findViewById(R.id.commet_edit)).getHint().toString());
        ((EditText) detail.findViewById(R.id.commet_edit)).setText("好的，周六见");
        detail.findViewById(R.id.send_bt).performClick();
        TestSupport.await(() -> answers.getAdapter().getCount() == 3);
        // Index 1, because the seed already holds one answer.
        JSONObject answer = rows(backend, "comment_answers").get(1);
        assertEquals("好的，周六见", answer.getString("content"));
        assertEquals(2, answer.getLong("toUserId"));
        detail.findViewById(R.id.like_layout).performClick();
        TestSupport.await(() -> rows(backend, "comment_likes").size() == 2);
        // The like count shown on the comment goes up to 2.
        assertTrue(TestSupport.texts(detail).contains("2"));

        // User 2 finds the reply among the comment messages, and deletes it.
        login(2, "夜跑团长");
        Activity messages = Robolectric.buildActivity(CommentMessageActivity.class, new Intent()).setup().get();
        TestSupport.await(() -> TestSupport.texts(messages).contains("好的，周六见"));
        assertTrue(TestSupport.texts(messages).contains("晨跑者"));
        assertTrue(TestSupport.texts(messages).toString().contains("回复我的评论:加油，周末一起练！"));
        TestSupport.screenshot(messages, "events-comment-messages");
        ((SwipeMenuListView) messages.findViewById(R.id.message_list)).clickMenuItem(0, 0);
        TestSupport.await(() -> TestSupport.texts(messages).contains("暂无评论消息"));
        // Only user 1's message is left, so the delete removed just user 2's row.
        assertEquals(1, rows(backend, "comment_messages").size());
        assertEquals(1, rows(backend, "comment_messages").get(0).getLong("userId"));
    }
}
