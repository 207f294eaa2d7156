/*
 * Reads a QR code, either live from the camera view or from an image the user picks, and hands the
 * decoded text on. Recognition starts in onCreate through startSpot. The camera opens in onStart
 * and closes in onStop. Both paths end the same way: the device vibrates, RunGroupHomeActivity is
 * started with the text in the "code" extra, and this screen finishes.
 */
package com.seldeno.mls.rungroup.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.seldeno.mls.R;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ScanActivity extends Activity implements QRCodeView.Delegate, View.OnClickListener {
    /**
     * Typed as QRCodeView but created from the ZXingView in the layout; this activity is its
     * result delegate.
     */
    private QRCodeView mQR;
    private TopView topView;
    /**
     * Request code for the image picker; onActivityResult only handles results that carry this
     * value.
     */
    private int selectCode = 1;
    Uri uri;
    Bitmap photo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleRightTextVisiable();
        topView.setTitleRightText("相册");
        topView.setTitleText("扫描二维码");
        mQR = (ZXingView) findViewById(R.id.zx_view);
        // The result handler is registered before startSpot, so the first recognised code reaches
        // onScanQRCodeSuccess.
        mQR.setResultHandler(this);
        mQR.startSpot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_right_text:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // ACTION_GET_CONTENT with the image MIME type asks the system to let the user pick
                // a picture, whose Uri comes back in onActivityResult.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, selectCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        Intent intent = new Intent(this, RunGroupHomeActivity.class);
        intent.putExtra("code", result);
        ViewUtil.startActivity(this, intent);
        finish();
        mQR.stopCamera();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(this, "打开相机出错！请检查是否开启权限！", Toast.LENGTH_SHORT).show();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback that a code was read.
        vibrator.vibrate(200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQR.startCamera();
    }

    @Override
    protected void onStop() {
        mQR.stopCamera();
        super.onStop();
    }

    @TargetApi(19)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives null data and is ignored, as is any other request code.
        if (data != null && selectCode == requestCode) {
            uri = data.getData();
            if (uri != null) {
                photo = null;
                try {
                    // Loads the full picture from the content Uri; a read failure raises
                    // IOException and lands in the catch below.
                    photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                    // The failure text is passed in, so a picture without a readable code shows
                    // the same toast as a picture that could not be loaded.
                    decode(photo, "扫描二维码，解析失败");
                    // Recognition on the camera view is restarted whatever the decode result, so
                    // live scanning can go on after a pick.
                    mQR.startSpot();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "扫描二维码，解析失败", Toast.LENGTH_SHORT).show();
                    mQR.startSpot();
                }
            }
        }
    }

    private void decode(Bitmap bitmap, final String err) {
        // Decodes the still picture and reports through the delegate, whose success branch repeats
        // the camera path's hand-off to RunGroupHomeActivity.
        QRCodeDecoder.decodeQRCode(bitmap, new QRCodeDecoder.Delegate() {
            @Override
            public void onDecodeQRCodeSuccess(String result) {

                vibrate();
                Intent intent = new Intent(ScanActivity.this, RunGroupHomeActivity.class);
                intent.putExtra("code", result);
                ViewUtil.startActivity(ScanActivity.this, intent);
                finish();
                mQR.stopCamera();
            }

            @Override
            public void onDecodeQRCodeFailure() {
                Toast.makeText(ScanActivity.this, err,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
