/*
 * Creates a new run-group bulletin or edits an existing one; the mode depends on whether a
 * serialized model extra arrived. Tapping the image opens a popup with camera and gallery entries,
 * and resultString launches the matching activity for a result. onActivityResult turns the
 * returned picture into a Bitmap. uploadImg then sends it on a worker thread and stores the
 * server's image id in headImageId. The send button checks title and content lengths, then calls
 * createBulletin with the run group id extra or updataBulletin with the model's ids, and closes
 * the screen.
 */
package com.seldeno.mls.rungroup.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.rungroup.model.BulletinModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告发布/编辑
 */
public class BulletinEditActivity extends Activity implements View.OnClickListener,
        SelectPopupWindow.SelectDataResult {

    /**
     * Request codes for startActivityForResult; onActivityResult compares requestCode against
     * these fields to choose a branch, so their values must stay distinct.
     */
    private int selectCode = 1;
    private int requestCropIcon = 2;
    private int resultPictureCode = 3;
    // 图片
    private ImageView image;
    // 标题
    private EditText titleView;
    // 内容
    private EditText contentView;
    private TopView topView;
    private BulletinModel bulletinModel;
    /**
     * Run group id from the list screen, used only when creating; edits take both ids from the
     * model.
     */
    private long id;
    private SelectPopupWindow selectPopupWindow;
    private List<String> selectData = new ArrayList<String>();
    /**
     * Server id of the uploaded image; it stays 0 until an upload succeeds, and 0 blocks sending a
     * new bulletin.
     */
    private long headImageId;
    private GifLoadingDialog gifLoadingDialog;
    //相册返回的地址
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_edit);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleSendVisiable();
        topView.setTitleText("编辑公告");
        // Defaults to 0 when opened from the detail screen, which passes only the model.
        id = getIntent().getLongExtra("id", 0l);
        // Null means create mode; a model means edit mode, and initData prefills the fields from
        // it.
        bulletinModel = (BulletinModel) getIntent().getSerializableExtra("model");
        gifLoadingDialog = new GifLoadingDialog(this);
        initView();
        initData();
    }

    private void initData() {
        selectData.add("拍照");
        selectData.add("从相册选择");
        if (bulletinModel != null) {
            titleView.setText(bulletinModel.getTitle());
            contentView.setText(bulletinModel.getContent());
            // Only a null URL is skipped here; the existing picture loads into the same view that
            // later shows a newly uploaded one.
            if(bulletinModel.getImageUrl()!=null){
                Glide.with(this).load(bulletinModel.getImageUrl()).into(image);
            }
        }
    }

    private void initView() {
        titleView = (EditText) findViewById(R.id.title_text);
        contentView = (EditText) findViewById(R.id.content_text);
        image = (ImageView) findViewById(R.id.image_view);
    }

    /**
     * The camera result comes back under resultPictureCode and the gallery result under
     * selectCode; both are handled in onActivityResult.
     */
    @Override
    public void resultString(String value) {
        switch (value) {
            case "拍照":
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, resultPictureCode);
                break;
            case "从相册选择":
                Intent photos = new Intent();
                photos.setAction(Intent.ACTION_GET_CONTENT);
                photos.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(photos, selectCode);
                break;
        }
    }

    @TargetApi(19)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent skips everything, and the loading dialog is never
        // shown.
        if (data != null && resultCode == RESULT_OK) {
            // Shown before branching; each path dismisses it, either here on a read error or in
            // the upload callbacks.
            gifLoadingDialog.show();
            if (selectCode == requestCode) {
                uri = data.getData();
                if (uri != null) {
                    try {
                        // Loads the full-size image through the content resolver; an IOException
                        // dismisses the dialog and shows a read-failure message.
                        Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        uploadImg(photo);
                    } catch (IOException e) {
                        e.printStackTrace();
                        gifLoadingDialog.dismiss();
                        DialogUtil.showMessage("图片读取失败");
                    }
                }
            } else if (requestCropIcon == requestCode) {
                Bundle bundle = data.getExtras();
                if (bundle != null && uri != null) {
                    try {
                        Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        uploadImg(photo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultPictureCode == requestCode) {// 调用照相机拍照
                Bundle bundle = data.getExtras();
                data.getData();
                // The camera returns a small Bitmap under the "data" extra when no output Uri is
                // given; if it is absent, the dialog is only dismissed.
                if (bundle != null && bundle.getParcelable("data") != null) {
                    Bitmap photo = (Bitmap) bundle.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    uploadImg(photo);
                } else {
                    gifLoadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            // Tapping the picture opens the source chooser anchored to the same image view.
            case R.id.image_view:
                selectPopupWindow = new SelectPopupWindow(this, this, selectData);
                selectPopupWindow.showAtLocation((View) findViewById(R.id.image_view),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.title_send:
                String title = titleView.getText().toString().trim();
                String content = contentView.getText().toString().trim();
                // Limits apply to the trimmed text: "  abc  " trims to 3 characters and is
                // rejected, while content must be 1 to 400 characters.
                if (title.length() < 4 || title.length() > 40) {
                    DialogUtil.showMessage("公告标题为4-40个字符");
                } else if (content.length() > 400 || content.length() < 1) {
                    DialogUtil.showMessage("公告内容为400个字符以内");
                } else if (headImageId == 0 && bulletinModel == null) {
                    // Only a new bulletin needs a photo: an edit without one keeps its own
                    // (updataBulletin sends no imageId for 0).
                    DialogUtil.showMessage("请选择照片");
                } else {
                    // No model means a new bulletin for run group id; otherwise the existing
                    // bulletin is updated in place.
                    if (bulletinModel == null) {
                        createBulletin(id, title, content, headImageId);
                    } else {
                        updataBulletin(bulletinModel.getRunGroupId(), bulletinModel.getId(), title, content, headImageId);
                    }
                    // The screen closes as soon as the request is issued, without waiting for its
                    // callbacks.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传公告icon
     */
    public void uploadImg(final Bitmap bitmap) {
        // Bitmap2Bytes and the upload request run on a new Thread so the main thread stays free;
        // the bytes are sent under the "run_group_announcements" category.
        new Thread() {
            @Override
            public void run() {
                super.run();
                PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(bitmap), "run_group_announcements")
                        .done(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {
                                gifLoadingDialog.dismiss();
                                // The first argument is the server's JSON reply. When success is
                                // true, the chosen bitmap is shown and imageId becomes headImageId
                                // for the send step. A missing key throws JSONException and shows
                                // an upload-failure message, and success=false leaves the previous
                                // id in place.
                                JSONObject jsonObject = (JSONObject) arguments.get(0);
                                try {
                                    if (jsonObject.getBoolean("success")) {
                                        image.setImageBitmap(bitmap);
                                        int imageId = jsonObject.getInt("imageId");
                                        jsonObject.getString("imageUri");
                                        headImageId = imageId;
                                    }
                                } catch (JSONException e) {
                                    DialogUtil.showMessage("图片上传失败");
                                }
                            }
                        }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // On failure only the dialog is dismissed; headImageId keeps whatever
                        // value it had before.
                        gifLoadingDialog.dismiss();
                    }
                });
            }
        }.start();
    }

    /**
     * 创建公告
     */
    private void createBulletin(long rgid, String title, String content, long imageId) {
        // Sends title, content and the uploaded image id for run group rgid; both callbacks are
        // empty, so the outcome is not shown to the user.
        BulletinModel.createBulletin(rgid, title, content, imageId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    private void updataBulletin(long rgid, long aid, String title, String content, long imageId) {
        // Updates bulletin aid in run group rgid with the trimmed fields; as with create, the
        // result callbacks do nothing.
        BulletinModel.updataBulletin(rgid, aid, title, content, imageId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name and session are reported to MobclickAgent on resume and closed in onPause.
        MobclickAgent.onPageStart("跑团公告编辑页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑团公告编辑页面");
        MobclickAgent.onPause(this);
    }
}
