/*
 * Lets the user replace a group's banner with an image from the device gallery, the camera, or the
 * group's own photo album. Gallery and camera images are decoded into bitmaps and handed to
 * uploadImage on a new thread, and the upload reply's image id then goes to setBanner. An album
 * pick comes back as an image id from RunGroupPhotoActivity and goes straight to setBannerPhoto.
 * Both banner calls share the bannerSet reply handler. Gallery and camera first need their runtime
 * permission, and onRequestPermissionsResult relaunches the same picker once it is granted.
 */
package com.seldeno.mls.rungroup.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.rungroup.model.GroupPhotoModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.SelectPicUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeGroupBannerActivity extends AppCompatActivity implements View.OnClickListener {

    private TopView topView;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult (1 gallery, 2 crop, 3
     * camera, 4 group album); they must stay distinct from each other and from the permission
     * codes 101 and 102.
     */
    private int selectCode = 1;
    private int requestCropIcon = 2;
    private int resultPictureCode = 3;
    private int requestGroupPhoto = 4;
    private long headImageId = 0;
    /**
     * The gallery selection, kept in a field so the crop branch of onActivityResult can read it
     * again later.
     */
    Uri uri;
    /**
     * Taken from the launching intent and passed to every banner call and to the album screen.
     */
    private long id;

    private static final int GROUPPHOTO = 1;

    /**
     * Created without a looper argument, so it runs on the thread that built the activity;
     * groupPhoto posts its successful result here under GROUPPHOTO.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GROUPPHOTO:
                GroupPhotoModel groupPhotoModel = (GroupPhotoModel) msg.obj;
                if (groupPhotoModel.getPhotos().size() != 0) {
                }
                break;
            default:
                break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_groupbanner);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("跑团相册");
        // Falls back to 0 when the launching intent carries no "id" extra.
        id = getIntent().getLongExtra("id", 0);
        initView();
        initData();

    }

    private void initData() {
    }

    private void initView() {
    }

    /**
     * Requests one page of the group's photos; a successful reply is posted to handler, while a
     * refused reply or a network failure is dropped.
     */
    private void groupPhoto(long id, int page) {
        GroupPhotoModel.groupPhoto(id, page)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        GroupPhotoModel groupPhotoModel = (GroupPhotoModel) args.get(0);
                        if (groupPhotoModel.isSuccess()) {
                            Message msg = handler.obtainMessage();
                            msg.what = GROUPPHOTO;
                            msg.obj = groupPhotoModel;
                            handler.sendMessage(msg);
                        }
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arg0) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_img:
            finish();
            break;
        case R.id.my_photo_album:
            // On API 16 and above the read permission is checked first; when it is missing, the
            // request is made and the click ends, and onRequestPermissionsResult opens the picker
            // after a grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (ActivityCompat.checkSelfPermission(ChangeGroupBannerActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "相册", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                    return;
                }
            }
            Intent intent1 = new Intent();
            intent1.setAction(Intent.ACTION_GET_CONTENT);
            // A GET_CONTENT picker limited to image types, whose result returns under selectCode.
            intent1.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent1, selectCode);
            break;
        case R.id.my_take_photo:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (ActivityCompat.checkSelfPermission(ChangeGroupBannerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.CAMERA, "相机", REQUEST_CAMERA_PERMISSION);
                    return;
                }
            }
            // No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail bitmap in the
            // "data" extra, which the resultPictureCode branch reads.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, resultPictureCode);
            break;
        case R.id.my_group_album:
            Intent intent3 = new Intent(this, RunGroupPhotoActivity.class);
            // The album screen gets flag 1 and the id, and its result is expected to carry the
            // chosen image's "id" extra.
            intent3.putExtra("flag", 1);
            intent3.putExtra("id", id);
            startActivityForResult(intent3, requestGroupPhoto);
            break;
        }
    }

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_CAMERA_PERMISSION = 102;

    /**
     * When the system reports the user has refused before, a dialog shows the rationale first;
     * confirming sends the request, and cancelling drops it. Otherwise the request goes out at
     * once.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(ChangeGroupBannerActivity.this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle("获取权限")
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(ChangeGroupBannerActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(ChangeGroupBannerActivity.this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // grantResults can be empty if the request was interrupted; only index 0 is checked
            // because one permission is requested at a time.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent1 = new Intent();
                intent1.setAction(Intent.ACTION_GET_CONTENT);
                intent1.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, selectCode);
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, resultPictureCode);
            }
        } else {
            // Codes this activity did not issue go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 当打开选择图片的窗口选择图片后，调用此方法
     */
    @Override
    @TargetApi(19)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent (for example a cancelled picker) skips every branch, so nothing is
        // uploaded.
        if (data != null) {
            if (selectCode == requestCode) {
                uri = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");
                // On KitKat and above, a document URI is resolved to a file path and replaced with
                // a file URI; if no path is found, the original URI is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && DocumentsContract.isDocumentUri(ChangeGroupBannerActivity.this, uri)) {
// 如果是document类型的uri，则通过document id处理
                    String path = SelectPicUtil.getPath(ChangeGroupBannerActivity.this, uri);
                    if (path != null) {
                        uri = Uri.fromFile(new File(path));
                    }
                }
                try {
                    // Decodes the full image; if decoding throws an IOException, the trace is
                    // printed and nothing is uploaded.
                    final Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    // uploadImage is started on a new thread rather than on the UI thread that
                    // delivered the result.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            uploadImage(photo);
                        }
                    };
                    thread.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCropIcon == requestCode) {
                // Runs only when the result has extras and a gallery URI was stored earlier; the
                // image is reloaded from that URI, not from the extras.
                Bundle extras = data.getExtras();
                if (extras == null) {
                } else {
                    if (uri != null) {
                        try {
                            final Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    uploadImage(photo);
                                }
                            };
                            thread.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (resultPictureCode == requestCode) {
                Bundle extras = data.getExtras();
                data.getData();
                // The camera thumbnail is uploaded only when the "data" extra holds a bitmap.
                if (extras != null && extras.getParcelable("data") != null) {
                    final Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            uploadImage(photo);
                        }
                    };
                    thread.start();
                }
            } else if (requestGroupPhoto == requestCode) {
                // The album's chosen image id, 0 if the extra is absent.
                final long imageId = data.getLongExtra("id", 0);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The album image is already on the server, so it goes to setBannerPhoto
                        // without an upload.
                        setBannerPhoto(id, imageId);
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Converts the bitmap to bytes and uploads them under the "run_group_image" category; a reply
     * with "success" true passes its "imageId" on to setBanner. A malformed reply or a network
     * failure ends silently.
     */
    private void uploadImage(Bitmap photo) {
        PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(photo), "run_group_image")
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        JSONObject jsonObject = (JSONObject) args.get(0);
                        try {
                            if (jsonObject.getBoolean("success")) {
                                // The int id is widened to long for setBanner.
                                final int imageId = jsonObject.getInt("imageId");
                                final String imageUri = jsonObject.getString("imageUri");
                                setBanner(id, imageId);
                            }
                        } catch (JSONException e) {
                        }
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arg0) {

                    }
                });
    }

    /**
     * The reply to either banner call: a message and the screen closed on success, a message and
     * the screen kept on a refused reply.
     */
    private final ICallback bannerSet = new ICallback() {
        @Override
        public void call(Arguments args) {
            if (((GroupPhotoModel) args.get(0)).isSuccess()) {
                DialogUtil.showMessage("设置成功");
                finish();
            } else {
                DialogUtil.showMessage("设置失败");
            }
        }
    };

    /**
     * Sets a freshly uploaded image as the banner (see bannerSet); does nothing on a network
     * failure.
     */
    private void setBanner(long id, long imageId) {
        GroupPhotoModel.bannerImage(id, imageId).done(bannerSet).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }

    /**
     * Sets a photo already in the group album as the banner, using bannerPhoto instead of
     * bannerImage; replies go through bannerSet, and a network failure does nothing.
     */
    private void setBannerPhoto(long id, long imageId) {
        GroupPhotoModel.bannerPhoto(id, imageId).done(bannerSet).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }
}
