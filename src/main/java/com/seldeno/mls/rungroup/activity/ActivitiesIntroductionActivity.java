/*
 * Lets the user write a running activity's introduction and attach up to five pictures, then
 * returns both to the caller. If the launching intent carries an ActivityModel, the screen edits
 * it: it fills in the text and the server image URLs and shows them through EditSelectPicAdapter.
 * Otherwise it creates a new one and shows local bitmaps through SelectPicAdapter. Tapping a grid
 * cell either deletes a picture or opens a camera/album chooser; the chosen option passes through
 * a permission check, an image intent, onActivityResult and a background upload. Each successful
 * upload appends its server id and picture, and finishing puts the text in the result intent and
 * copies the lists into MApplication's static lists.
 */
package com.seldeno.mls.rungroup.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.rungroup.adapter.EditSelectPicAdapter;
import com.seldeno.mls.rungroup.adapter.SelectPicAdapter;
import com.seldeno.mls.rungroup.model.ActivityModel;
import com.seldeno.mls.rungroup.model.ContentImageModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesIntroductionActivity extends Activity implements View.OnClickListener,
        SelectPopupWindow.SelectDataResult {
    private TopView topView;
    private EditText activityintroduce;
    private GridView gridview;
    /**
     * Labels for the chooser popup; resultString switches on these exact strings, so a change here
     * needs the same change in its cases.
     */
    private List<String> selectData = new ArrayList<String>();
    private SelectPopupWindow selectPopupWindow;
    /**
     * Request code for the album pick; onActivityResult compares requestCode against it.
     */
    private int selectCode = 1;

    /**
     * Request code for a crop result; that branch reloads the bitmap from the uri kept from the
     * last album pick.
     */
    private int requestCropIcon = 2;
    /**
     * Request code for camera capture; its result carries the picture as a "data" bitmap extra.
     */
    private int resultPictureCode = 3;
    /**
     * Pictures held in create mode, in the same order as the true entries of isAdds; copied into
     * MApplication.bitmaps on finish.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Server image ids, one per picture in either mode, in the same order as bitmaps or urls, so
     * removing by grid position keeps all lists aligned.
     */
    private List<Integer> imageIds = new ArrayList<Integer>();
    /**
     * One flag per grid cell: true for a picture, false for the trailing add cell, which is
     * present only while fewer than five pictures are held. For example, two pictures give [true,
     * true, false] and five give five trues.
     */
    private List<Boolean> isAdds = new ArrayList<Boolean>();
    /**
     * Server image URLs in edit mode, filled from the model and extended by later uploads.
     */
    private List<String> urls = new ArrayList<String>();
    private ImageView iv_add_image;
    private RelativeLayout addLayout;
    /**
     * Non-null only in edit mode; each choice between the two adapters and picture lists tests it.
     */
    private ActivityModel activityModel;

    /**
     * Refreshes the create-mode adapter on any message it receives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            selectPicAdapter.notifyDataSetChanged();
        }
    };
    private SelectPicAdapter selectPicAdapter;
    private EditSelectPicAdapter editSelectPicAdapter;

    /**
     * Last decoded picture; reset to null before each gallery decode.
     */
    Bitmap photo = null;
    /**
     * Content uri of the last album pick, kept so the crop branch can reload it.
     */
    Uri uri;
    /**
     * Permission request codes, separate from the activity-result codes and routed by
     * onRequestPermissionsResult.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    protected static final int REQUEST_CAMERA_PERMISSION = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_introduction);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleRightTextVisiable();
        // The right-hand title text is the finish action, handled as title_right_text in onClick.
        topView.setTitleRightText("完成");
        topView.setTitleText("创建跑步活动");
        // If the extra is absent, activityModel stays null, which selects create mode.
        activityModel = (ActivityModel) getIntent().getSerializableExtra("model");
        // Emptied on entry so the URLs published on finish are not appended to earlier ones;
        // bitmaps and imgIds are not cleared here.
        MApplication.urls.clear();
        initView();
    }

    private void initView() {
        gridview = (GridView) findViewById(R.id.gridview);
        activityintroduce = (EditText) findViewById(R.id.et_activityintroduce);
        iv_add_image = (ImageView) findViewById(R.id.image_5);
        addLayout = (RelativeLayout) findViewById(R.id.imge_layout_5);
        selectData.add("拍照");
        selectData.add("从相册选择");
        // Both adapters share isAdds, each with its own picture list; only the one chosen below is
        // attached to the grid.
        selectPicAdapter = new SelectPicAdapter(this, isAdds, bitmaps);
        editSelectPicAdapter = new EditSelectPicAdapter(this, isAdds, urls);
        if (activityModel != null) {
            addLayout.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            activityintroduce.setText(activityModel.getContent());
            // Copies each existing image's url and id and marks its cell as a picture.
            for (int i = 0; i < activityModel.getContentImages().size(); i++) {
                urls.add(activityModel.getContentImages().get(i).getImageUrl());
                isAdds.add(true);
                imageIds.add((int) activityModel.getContentImages().get(i).getId());
            }
            // Adds the add cell only when fewer than five images exist; with five, the grid shows
            // no add cell.
            if (isAdds.size() < 5) {
                isAdds.add(false);
            }
            gridview.setAdapter(editSelectPicAdapter);
            editSelectPicAdapter.notifyDataSetChanged();
        }
        else {
            // Create mode starts with a lone add cell: isAdds is [false] and bitmaps is empty.
            isAdds.add(false);
            gridview.setAdapter(selectPicAdapter);
        }

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activityModel != null) {
                    // Tapping a picture cell deletes that picture; tapping the add cell opens the
                    // chooser.
                    if (isAdds.get(position)) {

                        // At five pictures no add cell exists, so one is appended before removal.
                        // For example, [T,T,T,T,T] becomes [T,T,T,T,T,F], and removing position 2
                        // leaves [T,T,T,T,F]. Picture cells always come before the add cell, so
                        // position indexes urls, imageIds and isAdds alike.
                        if (urls.size() == 5) {
                            isAdds.add(false);
                        }
                        urls.remove(position);
                        imageIds.remove(position);
                        isAdds.remove(position);
                        editSelectPicAdapter.notifyDataSetChanged();

                    }
                    else {
                        selectPopupWindow = new SelectPopupWindow(
                                ActivitiesIntroductionActivity.this,
                                ActivitiesIntroductionActivity.this, selectData);
                        selectPopupWindow.showAtLocation(gridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    }
                }
                else {
                    if (isAdds.get(position)) {
                        // Same removal as in edit mode, applied to bitmaps instead of urls.
                        if (bitmaps.size() == 5) {
                            isAdds.add(false);
                        }
                        bitmaps.remove(position);
                        imageIds.remove(position);
                        isAdds.remove(position);
                        selectPicAdapter.notifyDataSetChanged();

                    }
                    else {
                        selectPopupWindow = new SelectPopupWindow(
                                ActivitiesIntroductionActivity.this,
                                ActivitiesIntroductionActivity.this, selectData);
                        selectPopupWindow.showAtLocation(gridview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    }
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_img:
            finish();
            break;
        // The standalone add-image view opens the same chooser, anchored to itself.
        case R.id.image_5:
            selectPopupWindow = new SelectPopupWindow(ActivitiesIntroductionActivity.this,
                    ActivitiesIntroductionActivity.this, selectData);
            selectPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.title_right_text:
            String introduces = activityintroduce.getText().toString().trim();

            // The trimmed text must be 1 to 2000 characters long; outside that range a message is
            // shown and the screen stays open.
            if (introduces.length() > 2000 || introduces.length() < 1) {
                DialogUtil.showMessage("活动介绍为1到2000个字符");
            }
            else {
                Intent intent = new Intent();
                intent.putExtra("introduces", introduces);
                // Appends to static lists without clearing them first, so entries already there
                // stay ahead of these.
                MApplication.bitmaps.addAll(bitmaps);
                MApplication.imgIds.addAll(imageIds);
                // URLs and isSend are published only in edit mode; in create mode the bitmaps
                // carry the pictures.
                if (activityModel != null) {
                    MApplication.urls.addAll(urls);
                    MApplication.isSend = true;
                }
                // Result code 0, with the text under the "introduces" extra.
                setResult(0, intent);
                finish();

            }
            break;
        default:
            break;
        }
    }

    /**
     * Joins values with commas and no trailing comma: [3, 7, 9] gives "3,7,9", an empty list gives
     * "", and null gives null.
     */
    private String listToString(List<Integer> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (Integer string : stringList) {
            if (flag) {
                result.append(",");
            }
            else {
                flag = true;
            }
            result.append(string);
        }
        return result.toString();
    }


    @Override
    public void resultString(String option) {
        // option is one of the selectData labels; any other string does nothing.
        switch (option) {
        case "从相册选择":
            // Below API 16, or when the permission is already held, the picker opens at once.
            // Otherwise the permission is requested, and the picker opens from
            // onRequestPermissionsResult if it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "请求权限",
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            }
            else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, selectCode);
            }

            break;
        case "拍照":
            // Same flow as the album path, using the CAMERA permission and
            // REQUEST_CAMERA_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.CAMERA, "请求权限", REQUEST_CAMERA_PERMISSION);
            }
            else {
                // No output uri is supplied, so the camera app returns a small bitmap in the
                // "data" extra, which onActivityResult reads.
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent1, resultPictureCode);
            }
            break;
        }

    }
    /**
     * When the system reports that a rationale should be shown, a dialog displays rationale first.
     * Confirming sends the system request; cancelling only shows a message about enabling the
     * permission in settings. Otherwise the permission is requested directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle("请求权限").setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ActivitiesIntroductionActivity.this,
                                    new String[] { permission }, requestCode);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogUtil.showMessage("该功能无法使用,请前往设置打开权限");
                        }
                    }).create().show();

        }
        else {
            ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only the first grant result is checked because each request asks for a single
            // permission; a denial does nothing further.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, selectCode);
            }

        }
        else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent1, resultPictureCode);
            }

        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @TargetApi(19)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by requestCode and a non-null data intent; resultCode is not read,
        // and a null intent changes nothing.
        if (data == null) {
            // 用户取消了图片的选取
        }
        else {
            // 从相册获取
            if (selectCode == requestCode) {
                // Saved in a field so a later crop result can reload the same picture.
                uri = data.getData();
                if (uri != null) {
                    photo = null;
                    try {
                        // Decodes the full-size bitmap; uploadImg receives the bitmap itself and
                        // encodes it through FileUtils.Bitmap2Bytes. On IOException the stack
                        // trace is printed and nothing is uploaded.
                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        uploadImg(photo);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 从剪切图片返回的数据
            else if (requestCropIcon == requestCode) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Runs only when the result has extras and an album uri is kept; the bitmap is
                    // read from that uri, not from the extras.
                    if (uri != null) {
                        photo = null;
                        try {
                            photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            uploadImg(photo);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            // 从相机中获得
            else if (resultPictureCode == requestCode) {
                Bundle extras = data.getExtras();
                data.getData();
                // Without a "data" bitmap extra, nothing is uploaded.
                if (extras != null && extras.getParcelable("data") != null) {
                    photo = (Bitmap) extras.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    uploadImg(photo);
                }
            }
        }
    }

    private void uploadImg(final Bitmap photo) {
        // Runs the upload on a new thread, passing the bitmap's bytes and "run_group" to
        // PlayerModel.uploadImg.
        new Thread() {

            @Override
            public void run() {
                super.run();
                PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(photo), "run_group") //
                        .done(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {
                                JSONObject jsonObject = arguments.get(0);
                                try {
                                    // A response with success false changes nothing. A
                                    // JSONException is swallowed and the fail callback is empty,
                                    // so a failed upload leaves the grid as it was.
                                    if (jsonObject.getBoolean("success")) {
                                        int imageId = jsonObject.getInt("imageId");
                                        String imageUrl = jsonObject.getString("imageUri");
                                        // Drops the trailing add cell so the new picture follows
                                        // the existing ones, then re-adds the add cell below if
                                        // room remains. For example, with two pictures in create
                                        // mode, [T,T,F] becomes [T,T], then [T,T,T]; bitmaps
                                        // reaches 3, giving [T,T,T,F]. A fifth picture leaves
                                        // [T,T,T,T,T] with no add cell. The size check guards an
                                        // empty list.
                                        if (isAdds.size() != 0) {
                                            isAdds.remove(isAdds.size() - 1);
                                        }
                                        // On the first upload in create mode, the grid replaces
                                        // the lone add view.
                                        gridview.setVisibility(View.VISIBLE);
                                        addLayout.setVisibility(View.GONE);
                                        isAdds.add(true);
                                        // imageIds grows in step with urls or bitmaps so that
                                        // positions stay aligned for deletion.
                                        imageIds.add(imageId);
                                        if (activityModel != null) {
                                            urls.add(imageUrl);
                                            if (urls.size() < 5) {
                                                isAdds.add(false);
                                            }
                                            editSelectPicAdapter.notifyDataSetChanged();
                                        }
                                        else {
                                            bitmaps.add(photo);
                                            if (bitmaps.size() < 5) {
                                                isAdds.add(false);
                                            }
                                            selectPicAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }
                                catch (JSONException e) {
                                }
                            }
                        }).fail(new ICallback() {
                            @Override
                            public void call(Arguments args) {
                            }
                        });

            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to analytics through MobclickAgent under this page label;
        // paired with onPause.
        MobclickAgent.onPageStart("活动介绍页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动介绍页面");
        MobclickAgent.onPause(this);
    }
}
