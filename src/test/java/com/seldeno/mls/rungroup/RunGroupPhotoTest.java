/*
 * Drives the run group's photo album through Robolectric as three different logged-in users
 * against a fresh test backend, then checks the album grid and the backend's run_group_photos and
 * run_groups tables after each action. Every test logs in first and then opens the album through
 * album(). That helper enters from group 1's home screen and waits for the two seed photos, so
 * each test's counts start from two. Screens started for a result are built by hand from the
 * captured intent, and their result is handed back to the album the way the system would hand it
 * back.
 */
package com.seldeno.mls.rungroup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.rungroup.activity.PhotoDetailActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.activity.RunGroupPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The group's album: upload through the image picker, photo detail, save, set as cover, delete. */
@RunWith(RobolectricTestRunner.class)
public class RunGroupPhotoTest {
    /**
     * Set fresh in setUp for each test; the tests read its tables directly to confirm what the
     * screens sent.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // Granted on the application up front, so the picker and the save to shared pictures find
        // the storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void memberUploadsAPhotoToTheAlbum() throws Exception {
        // User 2 is a member of group 1, so the upload button starts the picker instead of
        // refusing as in visitorMayNotUpload.
        GroupSteps.login(2);
        RunGroupPhotoActivity album = album();
        album.findViewById(R.id.title_img_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        // The selector is built from the exact intent the album sent, so any options it carried
        // reach the selector.
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, picker.intent)
                .setup().get();
        GroupSteps.answerGallery(selector, 0xff33aa55);
        // Hands the selector's result code and intent back to the album as its activity result;
        // without this the album never learns which image was chosen.
        shadowOf(album).receiveResult(picker.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        GridView grid = album.findViewById(R.id.grid_layout);
        // Two seed photos plus the upload make three.
        TestSupport.await(() -> grid.getAdapter().getCount() == 3);
        assertEquals(3, backend.table("run_group_photos").length());
        // Index 2 is the third row, the one just added, and its userId must be the uploader, user
        // 2.
        assertEquals(2, backend.table("run_group_photos").getJSONObject(2).getLong("userId"));
    }

    @Test
    public void visitorMayNotUpload() throws Exception {
        // User 3 is not in group 1.
        GroupSteps.login(3);
        RunGroupPhotoActivity album = album();
        album.findViewById(R.id.title_img_photo).performClick();
        assertEquals("只允许跑团成员才能上传", ShadowToast.getTextOfLatestToast());
        // Nothing is started, which shows the refusal comes before the picker.
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void photoIsSavedSetAsCoverAndDeleted() throws Exception {
        GroupSteps.login(1);
        RunGroupPhotoActivity album = album();
        ((GridView) album.findViewById(R.id.grid_layout)).performItemClick(null, 0, 0);
        // The detail is started for a result, which is what later lets the deletion reach the
        // album.
        ShadowActivity.IntentForResult opened = shadowOf(album).getNextStartedActivityForResult();
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, opened.intent).setup().get();

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // list() returns null when the directory does not exist yet, which counts as zero files;
        // saving must then add exactly one entry.
        int before = pictures.list() == null ? 0 : pictures.list().length;
        detail.findViewById(R.id.title_img_more).performClick();
        TestSupport.choose("保存图片");
        TestSupport.await(() -> pictures.list() != null && pictures.list().length == before + 1);

        // The newest photo (seed photo 2, image 1) becomes the group's cover.
        detail.findViewById(R.id.title_img_more).performClick();
        TestSupport.choose("设为跑团封面");
        TestSupport.await(() -> GroupSteps.row(backend, "run_groups", 1).optLong("bannerImageId") == 1);

        detail.findViewById(R.id.title_img_more).performClick();
        TestSupport.choose("删除图片");
        // A successful delete finishes the detail screen.
        TestSupport.await(detail::isFinishing);
        // Photo 2, the one shown first, is gone from the backend.
        assertNull(GroupSteps.row(backend, "run_group_photos", 2));
        // Passes the detail's result back with RESULT_OK as the finished screen would; the grid
        // then drops from two to one.
        shadowOf(album).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(1, ((GridView) album.findViewById(R.id.grid_layout)).getAdapter().getCount());
    }

    private static RunGroupPhotoActivity album() throws Exception {
        // Tests log in before calling this, so group 1's home and album load as that user.
        RunGroupHomeActivity home = RunGroupHomeTest.home(1);
        home.findViewById(R.id.ll_rungroup_photo).performClick();
        RunGroupPhotoActivity album = TestSupport.next(home, RunGroupPhotoActivity.class);
        GridView grid = album.findViewById(R.id.grid_layout);
        // Waits for group 1's two seed photos to appear, so callers can count from two.
        TestSupport.await(() -> grid.getAdapter().getCount() == 2);
        return album;
    }
}
