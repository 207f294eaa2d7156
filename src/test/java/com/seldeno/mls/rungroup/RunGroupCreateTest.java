/*
 * Walks user 3 through creating a group from the run-group tab and then replacing its banner,
 * checking both the screens and the rows the backend holds. The steps run in this order:
 * client-side name validation, a head picture chosen twice, a duplicate name refused by the
 * server, and a successful submit. After the submit, the new group's row must point at the last
 * uploaded head image and list the creator with role 2. The success screen leads to the group's
 * home, where an album pick of a missing photo fails and a gallery pick succeeds.
 */
package com.seldeno.mls.rungroup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.rungroup.activity.ChangeGroupBannerActivity;
import com.seldeno.mls.rungroup.activity.CreateRunGroupActivity;
import com.seldeno.mls.rungroup.activity.GroupCreateSuccessActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a group with a head picture, the success screen, then change the group's banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGroupCreateTest {
    /**
     * Set in setUp. The test reads its tables to check what the screens sent.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        GroupSteps.login(3);
        // Storage and camera permissions are granted up front so that the gallery and camera
        // choices below are not held back by permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @Test
    public void groupIsCreatedAndGetsANewBanner() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup().get();
        main.findViewById(R.id.create_view).performClick();
        CreateRunGroupActivity create = TestSupport.next(main, CreateRunGroupActivity.class);

        // No name: caught before anything is sent.
        create.findViewById(R.id.title_submit).performClick();
        assertEquals("跑团名称为2—10字符", ShadowToast.getTextOfLatestToast());
        // The table still holds 4 rows, so the empty name never reached the server. The new group
        // later takes id 5.
        assertEquals(4, backend.table("run_groups").length());

        create.findViewById(R.id.group_image).performClick();
        TestSupport.choose("使用默认头像");
        // Choosing the default head picture uploads one image, which brings the images table to 3
        // rows.
        TestSupport.await(() -> backend.table("images").length() == 3);
        // Then a picture taken with the camera takes its place.
        create.findViewById(R.id.group_image).performClick();
        TestSupport.choose("拍照");
        // A 40x30 bitmap in the data extra stands in for a camera thumbnail result. Uploading it
        // makes image row 4.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        TestSupport.await(() -> backend.table("images").length() == 4);
        // A name another group has is refused by the server.
        submit(create, "晨跑团");
        // The name 晨跑团 passes the client check, so the refusal toast has to come back from the
        // server.
        TestSupport.awaitToast("跑团名称已存在");
        submit(create, "周末长跑团");
        TestSupport.await(() -> shadowOf(create).peekNextStartedActivity() != null);
        GroupCreateSuccessActivity success = TestSupport.next(create, GroupCreateSuccessActivity.class);
        assertTrue(TestSupport.texts(success).containsAll(List.of("创建成功", "周末长跑团")));
        JSONObject group = GroupSteps.row(backend, "run_groups", 5);
        assertEquals("周末长跑团", group.getString("name"));
        // headImageId 4 is the camera picture, not the default chosen first, so only the latest
        // choice is sent with the group.
        assertEquals(4, group.getLong("headImageId"));
        // The creator receives role 2. The members test shows the same value moving to the new
        // owner on a transfer.
        assertEquals(2, GroupSteps.member(backend, 5, 3).getInt("role"));

        // The owner opens the new group and changes its banner with a picture from the gallery.
        success.findViewById(R.id.title_finish).performClick();
        RunGroupHomeActivity home = TestSupport.next(success, RunGroupHomeActivity.class);
        TestSupport.await(() -> "周末长跑团".equals(TestSupport.text(home, R.id.group_name)));
        home.findViewById(R.id.bg_layout).performClick();
        TestSupport.choose("更换跑团封面");
        ChangeGroupBannerActivity banner = TestSupport.next(home, ChangeGroupBannerActivity.class);
        // An album photo deleted meanwhile is refused, and the screen says so and stays.
        banner.findViewById(R.id.my_group_album).performClick();
        // Id 99 names no photo, so setting the banner fails and the screen must stay open for
        // another choice.
        shadowOf(banner).receiveResult(shadowOf(banner).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", 99L));
        TestSupport.awaitToast("设置失败");
        assertTrue(!banner.isFinishing());
        banner.findViewById(R.id.my_photo_album).performClick();
        GroupSteps.answerGallery(banner, 0xff8844cc);
        TestSupport.await(banner::isFinishing);
        // bannerImageId 5 is the gallery picture, uploaded after images 3 and 4.
        assertEquals(5, group.getLong("bannerImageId"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills in the name and a fixed summary, then presses submit. Both fields are set on every
     * call, so a second call replaces the earlier name.
     */
    private static void submit(CreateRunGroupActivity create, String name) {
        ((EditText) create.findViewById(R.id.group_name)).setText(name);
        ((EditText) create.findViewById(R.id.group_summary)).setText("周末一起跑长距离");
        create.findViewById(R.id.title_submit).performClick();
    }
}
