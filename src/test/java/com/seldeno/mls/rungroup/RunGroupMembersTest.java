/*
 * Covers membership of group 1. User 3 applies to join and the owner, user 1, accepts through the
 * group messages. The owner then renames and removes a member, and finally transfers the group.
 * Each step is confirmed on screen and in the backend's run_group_applications and
 * run_group_members rows; an accepted member gets role 0, and role 2 moves to whoever takes over
 * the group. Refusals are checked by letting the screen settle, then asserting it stayed open and
 * the table did not change.
 */
package com.seldeno.mls.rungroup;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.activity.GroupNewsActivity;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.rungroup.activity.ApplicationReviewActivity;
import com.seldeno.mls.rungroup.activity.JoinRunGroupActivity;
import com.seldeno.mls.rungroup.activity.MembersListActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.activity.TransferRunGroupActivity;
import com.seldeno.mls.rungroup.model.MemberModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Join a group and the owner's review, members with remarks and removal, transfer of ownership. */
@RunWith(RobolectricTestRunner.class)
public class RunGroupMembersTest {
    /**
     * A fresh backend from setUp. Each test logs in the user it needs.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
    }

    @Test
    public void joinRequestIsAcceptedByTheOwner() throws Exception {
        GroupSteps.login(3);
        RunGroupHomeActivity home = RunGroupHomeTest.home(1);
        home.findViewById(R.id.join_bt).performClick();
        JoinRunGroupActivity join = TestSupport.next(home, JoinRunGroupActivity.class);
        // The join form comes prefilled with an introduction containing user 3's nickname, the
        // same one the members list shows.
        assertEquals("大家好,我是马拉松新手", ((EditText) join.findViewById(R.id.editText2)).getText().toString());
        join.findViewById(R.id.title_submit).performClick();
        TestSupport.await(join::isFinishing);
        assertEquals("申请成功,等待审核通过", ShadowToast.getTextOfLatestToast());
        // The request is stored with status WAITING, and later the accept must change it on this
        // row.
        JSONObject application = backend.table("run_group_applications").getJSONObject(0);
        assertEquals("WAITING", application.getString("status"));
        // Asking twice is refused; the screen stays open.
        JoinRunGroupActivity again = Robolectric.buildActivity(JoinRunGroupActivity.class,
                new Intent().putExtra("id", 1L)).setup().get();
        again.findViewById(R.id.title_submit).performClick();
        TestSupport.settle(1000);
        assertFalse(again.isFinishing());
        // The table still holds one row, so the second request was refused rather than stored
        // again.
        assertEquals(1, backend.table("run_group_applications").length());

        // The owner sees the request among the group messages and accepts it.
        GroupSteps.login(1);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup().get();
        TextView red = main.findViewById(R.id.red_text);
        // The badge counts one unread message, the join request just made.
        TestSupport.await(() -> "1".equals(red.getText().toString()));
        main.findViewById(R.id.message_layout).performClick();
        GroupNewsActivity news = TestSupport.next(main, GroupNewsActivity.class);
        ListView messages = news.findViewById(R.id.event_listview);
        TestSupport.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0);
        // Passing headerViewsCount as the position clicks the first real message rather than a
        // header view.
        messages.performItemClick(null, messages.getHeaderViewsCount(), 0);
        ApplicationReviewActivity review = TestSupport.next(news, ApplicationReviewActivity.class);
        ListView applications = review.findViewById(R.id.application_listview);
        TestSupport.await(() -> applications.getAdapter().getCount() == 1);
        // pass_text is clicked on a freshly built row, so the accepting is done by the row's own
        // handler.
        applications.getAdapter().getView(0, null, applications).findViewById(R.id.pass_text).performClick();
        TestSupport.await(() -> "ACCEPTED".equals(application.optString("status")));
        // The accepted applicant joins with role 0, the plain member role.
        assertEquals(0, GroupSteps.member(backend, 1, 3).getInt("role"));
        // An accepted application leaves the review list, which empties to 0.
        TestSupport.await(() -> applications.getAdapter().getCount() == 0);
    }

    @Test
    public void ownerRenamesAndRemovesAMember() throws Exception {
        // Member row 7 adds user 3 to group 1 with role 0, making three members. It appears last,
        // at position 2.
        backend.table("run_group_members").put(new JSONObject().put("id", 7).put("runGroupId", 1).put("userId", 3)
                .put("role", 0).put("joinDate", "2026-03-01 08:00:00").put("totalRunKm", 5).put("attendActivityNumber", 1));
        GroupSteps.login(1);
        RunGroupHomeActivity home = RunGroupHomeTest.home(1);
        home.findViewById(R.id.l_tag7).performClick();
        MembersListActivity members = TestSupport.next(home, MembersListActivity.class);
        ListView list = members.findViewById(R.id.listview);
        TestSupport.await(() -> nicknames(list).size() == 3);
        assertEquals(List.of("晨跑者", "小李", "马拉松新手"), nicknames(list));

        // An empty remark is refused; a real one is kept and shown.
        rename(list, 2, "");
        TestSupport.settle(1000);
        // has() is used because an empty remark must leave no nickname field at all on the row.
        assertFalse(GroupSteps.row(backend, "run_group_members", 7).has("nickname"));
        rename(list, 2, "小马");
        TestSupport.await(() -> nicknames(list).contains("小马"));
        assertEquals("小马", GroupSteps.row(backend, "run_group_members", 7).getString("nickname"));

        // Position and id are both 2, the member added above.
        list.performItemClick(null, 2, 2);
        TestSupport.choose("删除该成员");
        TestSupport.await(() -> nicknames(list).size() == 2);
        // The member's row no longer exists in the backend after removal.
        assertEquals(null, GroupSteps.row(backend, "run_group_members", 7));
    }

    @Test
    public void ownerTransfersTheGroupToTheDeputy() throws Exception {
        GroupSteps.login(1);
        RunGroupHomeActivity home = RunGroupHomeTest.home(1);
        home.findViewById(R.id.menu_image).performClick();
        TestSupport.choose("转让跑团");
        TransferRunGroupActivity transfer = TestSupport.next(home, TransferRunGroupActivity.class);
        GridView grid = transfer.findViewById(R.id.member_gridview);
        // Group 1's one other member is the only candidate in the grid.
        TestSupport.await(() -> grid.getAdapter().getCount() == 1);
        // Nobody chosen yet: refused, the screen stays.
        transfer.findViewById(R.id.title_submit).performClick();
        TestSupport.settle(1000);
        assertFalse(transfer.isFinishing());
        grid.performItemClick(null, 0, 0);
        transfer.findViewById(R.id.title_submit).performClick();
        TestSupport.await(transfer::isFinishing);
        // The chosen member's row 2 becomes role 2, and the previous owner's row 1 drops to role
        // 1.
        assertEquals(2, GroupSteps.row(backend, "run_group_members", 2).getInt("role"));
        assertEquals(1, GroupSteps.row(backend, "run_group_members", 1).getInt("role"));
    }

    private static void rename(ListView list, int position, String remark) {
        // The position doubles as the item id. The remark entry is then picked from the menu, the
        // latest dialog's edit field is filled, and the change is confirmed.
        list.performItemClick(null, position, position);
        TestSupport.choose("修改备注昵称");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_view)).setText(remark);
        dialog.findViewById(R.id.dialog_confirm).performClick();
    }

    private static List<String> nicknames(ListView list) {
        List<String> names = new ArrayList<String>();
        // Every adapter item is cast to MemberModel, so unlike RunGroupListTest.names this helper
        // expects a list with no header rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MemberModel) list.getAdapter().getItem(i)).getNickname());
        }
        return names;
    }
}
