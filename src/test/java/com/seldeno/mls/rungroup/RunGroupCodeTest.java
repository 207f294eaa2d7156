/*
 * Drives a group's QR code from display through save to scan. Group 1's home menu opens the code
 * screen, and its save action writes one picture into the public Pictures folder. That picture's
 * bytes are later fed to the scanner as a camera preview frame. The scanner must pass over a blank
 * frame and finish on the saved code. The intent it starts is then used to build a group home page
 * directly, showing that the decoded code alone is enough to load the group.
 */
package com.seldeno.mls.rungroup;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.rungroup.activity.RunGroupCodeActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Show a group's QR code and save it as a photo; the camera scans it and the group opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGroupCodeTest {

    @Test
    public void savedCodeIsScannedAndOpensTheGroup() throws Exception {
        TestSupport.backend();
        GroupSteps.login(1);
        RunGroupHomeActivity home = RunGroupHomeTest.home(1);
        home.findViewById(R.id.menu_image).performClick();
        TestSupport.choose("跑团二维码");
        RunGroupCodeActivity code = TestSupport.next(home, RunGroupCodeActivity.class);
        ImageView image = code.findViewById(R.id.code_image);
        // The texts and the screenshot are checked only after the ImageView holds a drawable,
        // since the code picture is not there right after start-up.
        TestSupport.await(() -> image.getDrawable() != null);
        assertTrue(TestSupport.texts(code).containsAll(List.of("晨跑团", "团号：1")));
        TestSupport.screenshot(code, "rungroup-code");
        // The folder is looked up before saving. After the click it must hold exactly one file,
        // whose path is reused below as the picture shown to the camera.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        code.findViewById(R.id.title_right_text).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);

        // From the tab, the scanner: a frame without a code is passed over, the saved code opens its group.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The page extra 2 opens MainActivity on the run-group tab, where the scan entry is.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup().get();
        main.findViewById(R.id.scan_view).performClick();
        ScanActivity scan = TestSupport.next(main, ScanActivity.class);
        // A 250x250 all-white frame has no code in it, so after a second of settling the scanner
        // must still be open.
        Bitmap blank = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        showToCamera(scan, blank);
        TestSupport.settle(1000);
        assertFalse(scan.isFinishing());
        // The saved file is read back through BitmapFactory, so the scan checks the stored picture
        // rather than the bitmap shown on screen.
        byte[] photo = java.nio.file.Files.readAllBytes(saved[0].toPath());
        showToCamera(scan, BitmapFactory.decodeByteArray(photo, 0, photo.length));
        TestSupport.await(scan::isFinishing);
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals("RG5a1c0e7d31f2", opened.getStringExtra("code"));
        // The home page is built from the scanner's own started intent, so the group name
        // appearing proves the code extra is all the page needs.
        RunGroupHomeActivity scanned = Robolectric.buildActivity(RunGroupHomeActivity.class, opened).setup().get();
        TestSupport.await(() -> "晨跑团".equals(TestSupport.text(scanned, R.id.group_name)));
    }

    /** The camera delivers a preview frame (NV21) of the picture to the scanner. */
    private static void showToCamera(ScanActivity scan, Bitmap picture) {
        // NV21 is a w*h luma plane followed by w*h/2 bytes of interleaved chroma. For 250x250 that
        // is 62500 + 31250 = 93750 bytes.
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] frame = new byte[w * h * 3 / 2];
        // A value of 128 is zero chroma, which makes the frame grey. Only the luma bytes written
        // below carry the picture.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < w * h; i++) {
            // Luma here is the plain mean of red, green and blue. White gives 255, stored as byte
            // -1, and black gives 0.
            frame[i] = (byte) ((Color.red(pixels[i]) + Color.green(pixels[i]) + Color.blue(pixels[i])) / 3);
        }
        // onPreviewFrame is handed the camera alongside the bytes, so the camera's preview size is
        // set to the bitmap's size to match the frame data.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        ((ZXingView) scan.findViewById(R.id.zx_view)).onPreviewFrame(frame, camera);
    }
}
