/*
 * Robolectric tests cover a run group's bulletins against the fake Backend's
 * run_group_announcements table, logged in as seed user 1. The first test goes from the group home
 * into the list and writes a bulletin through the edit screen with write and pickPhoto. It then
 * brings the list back to see the new bulletin first, opens its detail, edits it and deletes it.
 * The second test checks paging. titles reads only BulletinModel items from the list adapter, so
 * the assertions compare bulletin titles in adapter order.
 */
package com.seldeno.mls.rungroup;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.rungroup.activity.BulletinDetailActivity;
import com.seldeno.mls.rungroup.activity.BulletinEditActivity;
import com.seldeno.mls.rungroup.activity.BulletinListActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.model.BulletinModel;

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

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bulletins: the list, writing one (title, content, photo), its detail, editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BulletinTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        GroupSteps.login(1);
    }

    @Test
    public void ownerWritesReadsEditsAndDeletesABulletin() throws Exception {
        // Group 1's home opens the list through l_tag1. The controller is kept so the list's
        // lifecycle can be replayed later.
        RunGroupHomeActivity home = RunGroupHomeTest.home(1);
        home.findViewById(R.id.l_tag1).performClick();
        ActivityController<BulletinListActivity> listController = Robolectric.buildActivity(BulletinListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        BulletinListActivity list = listController.get();
        ListView bulletins = list.findViewById(R.id.bulletin_listview);
        // The seed data holds one bulletin for the group.
        TestSupport.await(() -> titles(bulletins).equals(List.of("本周六晨跑集合")));

        list.findViewById(R.id.title_img_edit).performClick();
        BulletinEditActivity edit = TestSupport.next(list, BulletinEditActivity.class);
        // Too short a title, then no photo: each is caught before anything is sent.
        write(edit, "公告", "周日八点香山脚下集合");
        // The title has 2 characters, below the 4-40 range, so send stops at a toast.
        assertEquals("公告标题为4-40个字符", ShadowToast.getTextOfLatestToast());
        write(edit, "周日越野跑报名", "周日八点香山脚下集合");
        // A valid title still needs a photo.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(edit);
        write(edit, "周日越野跑报名", "周日八点香山脚下集合");
        // With a photo picked, sending adds a second row and closes the edit screen.
        TestSupport.await(() -> backend.table("run_group_announcements").length() == 2);
        assertTrue(edit.isFinishing());

        // Back on the list, the new bulletin comes first and opens its detail.
        listController.pause().stop().restart().start().resume();
        // The list goes through stop and restart, as it would when shown again, and must then list
        // the new bulletin before the seed one.
        TestSupport.await(() -> titles(bulletins).equals(List.of("周日越野跑报名", "本周六晨跑集合")));
        // Position 1 is the new bulletin, as the detail's texts confirm; no item view is passed.
        bulletins.performItemClick(null, 1, 0);
        BulletinDetailActivity detail = TestSupport.next(list, BulletinDetailActivity.class);
        assertTrue(TestSupport.texts(detail).containsAll(List.of("周日越野跑报名", "周日八点香山脚下集合")));
        TestSupport.screenshot(detail, "bulletin-detail");

        // The more menu's edit entry opens the edit screen prefilled with the current title.
        detail.findViewById(R.id.title_img_more).performClick();
        TestSupport.choose("编辑公告");
        BulletinEditActivity change = TestSupport.next(detail, BulletinEditActivity.class);
        assertEquals("周日越野跑报名", ((EditText) change.findViewById(R.id.title_text)).getText().toString());
        // Without a new photo the bulletin keeps its own.
        long photo = GroupSteps.row(backend, "run_group_announcements", 2).getLong("imageId");
        write(change, "周日越野跑改到九点", "周日九点香山脚下集合");
        // Row id 2 is the bulletin written above; its title changes while its imageId stays the
        // same.
        TestSupport.await(() -> "周日越野跑改到九点".equals(GroupSteps.row(backend, "run_group_announcements", 2).optString("title")));
        assertEquals(photo, GroupSteps.row(backend, "run_group_announcements", 2).getLong("imageId"));

        // Deleting goes through the same menu and a confirm dialog. The detail closes and one row
        // is left.
        detail.findViewById(R.id.title_img_more).performClick();
        TestSupport.choose("删除公告");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm).performClick();
        TestSupport.await(detail::isFinishing);
        assertEquals(1, backend.table("run_group_announcements").length());
    }

    @Test
    public void elevenBulletinsComeTenAPage() throws Exception {
        // Ten copies of the seed row with ids 2 to 11 give the group eleven bulletins.
        JSONObject first = backend.table("run_group_announcements").getJSONObject(0);
        for (int id = 2; id <= 11; id++) {
            backend.table("run_group_announcements").put(new JSONObject(first.toString()).put("id", id));
        }
        // The list is opened directly with the seed row's runGroupId as the id extra.
        BulletinListActivity list = Robolectric.buildActivity(BulletinListActivity.class,
                new Intent().putExtra("id", first.getLong("runGroupId"))).setup().get();
        ListView bulletins = list.findViewById(R.id.bulletin_listview);
        TestSupport.await(() -> titles(bulletins).size() == 10);
        // Clicking the view at the adapter's last position must load the next page, holding the
        // one remaining bulletin.
        bulletins.getAdapter().getView(bulletins.getAdapter().getCount() - 1, null, bulletins).performClick();
        TestSupport.await(() -> titles(bulletins).size() == 11);
        // After settling, the count must still be 11, so the second page is not added twice.
        TestSupport.settle(500);
        assertEquals(11, titles(bulletins).size());
    }

    /**
     * Fills both fields and taps send, leaving checks and sending to the activity.
     */
    private static void write(BulletinEditActivity edit, String title, String content) {
        ((EditText) edit.findViewById(R.id.title_text)).setText(title);
        ((EditText) edit.findViewById(R.id.content_text)).setText(content);
        edit.findViewById(R.id.title_send).performClick();
    }

    /**
     * Taps the photo, picks the gallery entry, answers the gallery request with a generated
     * picture of the given colour and waits until the image view holds a bitmap.
     */
    private static void pickPhoto(BulletinEditActivity edit) throws Exception {
        edit.findViewById(R.id.image_view).performClick();
        TestSupport.choose("从相册选择");
        GroupSteps.answerGallery(edit, 0xffff9632);
        ImageView image = edit.findViewById(R.id.image_view);
        TestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Collects titles of BulletinModel items only, skipping any other rows the adapter holds.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BulletinModel) {
                titles.add(((BulletinModel) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }
}
