/*
 * Creates a new run group or edits an existing one, depending on whether the launching intent
 * carries a GroupDetailModel under "model". The head image is picked from a three-item popup. The
 * camera and gallery items start other activities whose results return through onActivityResult
 * (gallery, then crop, then upload). The default item uploads a bundled drawable. Each successful
 * upload stores the server's image id in headImageId. On submit, onClick validates the text, takes
 * the address from MApplication.groupAddress or the label, and calls updateeGroup or createGroup.
 * A successful create reaches the success screen through the handler.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.rungroup.model.GroupDetailModel;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.SelectPicUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.LocationFactory;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRunGroupActivity extends Activity implements View.OnClickListener,
        SelectPopupWindow.SelectDataResult {

    /**
     * Used as Message.what when createGroup's success callback posts to the handler, and matched
     * in handleMessage.
     */
    private static final int CREATEGROUP = 0;
    private TopView topView;
    private EditText groupNameView;
    private EditText groupSummaryView;
    private ImageView headImage;
    /**
     * Server id of the head image sent with create and update. It is 0 until an upload succeeds,
     * or is preloaded from the existing group in edit mode. Each successful upload overwrites it.
     */
    private long headImageId = 0;
    /**
     * Null in create mode. In edit mode it supplies the prefilled values and the group id passed
     * to updateeGroup.
     */
    private GroupDetailModel groupDetailModel;
    private TextView addressText;
    private SelectPopupWindow selectPopupWindow;

    /**
     * Popup labels, filled in initView. resultString switches on these exact strings, so renaming
     * a label means changing its matching case too.
     */
    private List<String> selectData = new ArrayList<String>();
    /**
     * Request codes 1 (gallery pick), 2 (crop) and 3 (camera) are compared against requestCode in
     * onActivityResult, so they must stay distinct.
     */
    private int selectCode = 1;
    private int requestCropIcon = 2;
    private int resultPictureCode = 3;

    /**
     * Shared location source. onCreate asks it to refresh, and createGroup/updateeGroup read its
     * last AMapLocation at submit time.
     */
    private LocationFactory locationFactory = LocationFactory.getInstance();
    /**
     * Trimmed name and summary captured in onClick when the submit title button is handled.
     */
    private String name;
    private String summary;
    /**
     * Codes passed to requestPermission for the storage read and camera requests.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_CAMERA_PERMISSION = 102;
    /**
     * Image picked from the gallery, possibly rewritten to a file URI. The crop result is only
     * handled while this is non-null.
     */
    Uri uri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views are looked up here and in initView.
        setContentView(R.layout.activity_create_rungroup);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleSubmitVisiable();
        // getSerializableExtra gives null when no "model" extra was sent, which selects create
        // mode below.
        groupDetailModel = (GroupDetailModel) getIntent().getSerializableExtra("model");
        // Must run before the edit-mode branch, because that branch writes into the views initView
        // assigns.
        initView();
        if (groupDetailModel == null) {
            topView.setTitleText("创建跑团");
        } else {
            topView.setTitleText("修改跑团信息");
            groupNameView.setText(groupDetailModel.getGroup().getName());
            groupSummaryView.setText(groupDetailModel.getGroup().getSummary());
            addressText.setText(groupDetailModel.getGroup().getLocation());
            headImageId = groupDetailModel.getGroup().getHeadImageId();
            // Glide loads the existing group image asynchronously into headImage, while the id
            // above keeps that image unless a new upload replaces it.
            Glide.with(this).load(groupDetailModel.getGroup().getImageUrl()).into(headImage);
        }
        // Starts a location refresh so coordinates may be available at submit. Missing GPS
        // permission or disabled GPS is only printed, and the later lat/lng then fall back to 0.
        try {
            locationFactory.updateLocation(this);
        } catch (LocationFactory.NotPermissionGPSException e) {
            e.printStackTrace();
        } catch (LocationFactory.NotOpenGPSException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the form views and fills the popup labels. Each call appends three more labels to
     * selectData, so it is called once, from onCreate.
     */
    private void initView() {
        groupNameView = (EditText) findViewById(R.id.group_name);
        groupSummaryView = (EditText) findViewById(R.id.group_summary);
        headImage = (ImageView) findViewById(R.id.group_image);

        addressText = (TextView) findViewById(R.id.address_text);

        selectData.add("拍照");
        selectData.add("从相册选择");
        selectData.add("使用默认头像");
        // Both touch listeners show the cursor and log an analytics event. Returning false leaves
        // the touch to the EditText, so focus and the keyboard behave normally.
        groupSummaryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                groupSummaryView.setCursorVisible(true);
                MobclickAgent.onEvent(CreateRunGroupActivity.this, "groupCreate_description");
                return false;
            }
        });
        groupNameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                groupNameView.setCursorVisible(true);
                MobclickAgent.onEvent(CreateRunGroupActivity.this, "groupCreate_name");
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back, address picker, head image popup and submit.
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.address_layout:
                // Opens ActiveSiteActivity. onResume then copies MApplication.groupAddress into
                // the label when it is set.
                MobclickAgent.onEvent(this, "groupCreate_location");
                Intent intent = new Intent(this, ActiveSiteActivity.class);
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.group_image:
                // Hides the soft keyboard before showing the popup anchored at the bottom of the
                // screen. The chosen item comes back through resultString.
                SystemUtil.hideInput(this, v);
                MobclickAgent.onEvent(this, "groupCreate_photo");
                selectPopupWindow = new SelectPopupWindow(this, this, selectData);
                selectPopupWindow.showAtLocation((View) findViewById(R.id.group_image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.title_submit:
                MobclickAgent.onEvent(this, "groupCreate_refer");
                name = groupNameView.getText().toString().trim();
                summary = groupSummaryView.getText().toString().trim();
                // The name must be 2 to 10 chars after trimming, and the summary at most 40. For
                // example, "a" fails with length 1 and "ab" passes with length 2. An empty summary
                // is accepted. String.length counts UTF-16 units, so each Chinese character counts
                // as one.
                if (name.length() > 10 || name.length() < 2) {
                    DialogUtil.showMessage("跑团名称为2—10字符");
                    return;
                } else if (summary.length() > 40) {
                    DialogUtil.showMessage("跑团简介为40字符以内");
                    return;
                }else{
                    String address;
                    // The global address wins over whatever the label shows and is written back to
                    // the label. Otherwise the label text, prefilled in edit mode, is used.
                    if (MApplication.groupAddress != null) {
                        address = MApplication.groupAddress;
                        addressText.setText(MApplication.groupAddress);
                    } else {
                        address = addressText.getText().toString().trim();
                    }
                    // Province, city and county ids are always sent as 0. Edit mode also passes
                    // the existing group id.
                    if (groupDetailModel != null) {
                        updateeGroup(groupDetailModel.getGroup().getId(), name, summary, headImageId, 0, 0, 0, address);
                    } else {
                        createGroup(name, summary, headImageId, 0, 0, 0, address);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from ActiveSiteActivity. When no global address is set, the label keeps
        // its prefilled or previous text.
        if (MApplication.groupAddress != null) {
            addressText.setText(MApplication.groupAddress);
        }
    }

    @Override
    public void resultString(String item) {
        // Called by SelectPopupWindow with the tapped label, matched against the three strings
        // added in initView.
        switch (item) {
            case "拍照":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Without the permission it only asks for it and returns, so the camera is not
                    // launched in this call. Picking the item again after granting launches it.
                    if (ActivityCompat.checkSelfPermission(CreateRunGroupActivity.this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermission(Manifest.permission.CAMERA,
                                "请求权限", REQUEST_CAMERA_PERMISSION);
                        return;
                    }
                }
                // No output extra is set, so the camera returns its picture inside the result
                // intent, handled under resultPictureCode.
                Intent mediaIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mediaIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(mediaIntent, resultPictureCode);
                break;
            case "从相册选择":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (ActivityCompat.checkSelfPermission(CreateRunGroupActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                "请求权限", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                        return;
                    }
                }
                // Picks any image. The result arrives under selectCode and goes on to the crop
                // step.
                Intent pickIntent = new Intent();
                pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, selectCode);
                break;
            case "使用默认头像":
                // Shows the bundled default head at once and uploads its bytes with the
                // "run_group_head" tag. Unlike uploadImg, the upload call is made on the current
                // thread.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_default_grouphead);
                headImage.setImageBitmap(bitmap);
                PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(bitmap), "run_group_head").
                        done(new ICallback() {
                            @Override
                            public void call(Arguments arg) {
                                JSONObject
                                        result =
                                        (JSONObject) arg.get(0);
                                try {
                                    if (result.getBoolean("success")) {
                                        int imageId = result.getInt("imageId");
                                        // getString throws JSONException when imageUri is absent.
                                        // Because it runs before the assignment, headImageId then
                                        // keeps its previous value.
                                        result.getString("imageUri");
                                        headImageId = imageId;
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arg) {
                    }
                });
                break;
            default:
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, crop or capture usually returns null data, and then nothing happens.
        if (data != null) {
            if (selectCode == requestCode) {
                uri = data.getData();
                Intent crop = new Intent("com.android.camera.action.CROP");

                // On KitKat and later, document URIs are turned into a file URI when
                // SelectPicUtil.getPath finds a path. If it finds none, the original URI is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && DocumentsContract.isDocumentUri(this, uri)) {
                    String path = SelectPicUtil.getPath(this, uri);
                    if (path != null) {
                        uri = Uri.fromFile(new File(path));
                    }
                }
                crop.setDataAndType(uri, "image/*");
                // The crop is square (aspect 1:1) at 200x200 px. With return-data true, the
                // cropped bitmap comes back in the "data" extra handled under requestCropIcon.
                crop.putExtra("crop", "true");
                crop.putExtra("aspectX", 1);
                crop.putExtra("aspectY", 1);
                crop.putExtra("outputX", 200);
                crop.putExtra("outputY", 200);
                crop.putExtra("scale", true);
                crop.putExtra("scaleUpIfNeeded", true);
                crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                crop.putExtra("noFaceDetection", true);
                crop.putExtra("return-data", true);
                startActivityForResult(crop, requestCropIcon);


            } else if (requestCropIcon == requestCode) {
                // Both version branches run the same steps: read the "data" bitmap, show it in
                // headImage, then upload it. Both require uri from the gallery step to be
                // non-null.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    Bundle extras = data.getExtras();
                    if (extras != null && uri != null) {
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        headImage.setImageBitmap(photo);
                        uploadImg(photo);
                    }
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null && uri != null) {
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        headImage.setImageBitmap(photo);
                        uploadImg(photo);
                    }
                }
            } else if (resultPictureCode == requestCode) {
                // The camera's picture comes back as a bitmap in the "data" extra.
                Bundle extras = data.getExtras();
                // The bitmap is checked for null before use, so a result without a picture is
                // ignored.
                if (extras != null && extras.getParcelable("data") != null) {
                    Bitmap photo = extras.getParcelable("data");
                    headImage.setImageBitmap(photo);
                    uploadImg(photo);
                }
            }
        }
    }

    private void updateeGroup(long groupId, String groupName, String summary, long headImageId,
                              long provincId, long cityId, long countyId, String address) {
        // Coordinates default to 0,0 when no location fix is available yet.
        double lat = 0;
        double lng = 0;
        AMapLocation aMapLocation = locationFactory.getAMapLocation();
        if (aMapLocation != null) {
            lat = aMapLocation.getLatitude();
            lng = aMapLocation.getLongitude();
        }
        // On success it shows a message, clears the global address so a later form does not
        // inherit it, and closes. Otherwise the server's message is shown.
        GroupDetailModel.updateGroup(groupId, groupName, summary, headImageId, provincId, cityId, countyId, address,
                lat, lng)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arg) {
                        GroupDetailModel detailModel = (GroupDetailModel) arg.get(0);
                        if (detailModel.isSuccess()) {
                            DialogUtil.showMessage("修改成功");
                            MApplication.groupAddress = null;
                            finish();
                        } else {
                            DialogUtil.showMessage(detailModel.getMessage());
                        }
                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments arg) {
                // The failure argument is parsed as JSON text. If "success" is absent, optBoolean
                // gives false, so the message is shown; if "message" is also absent, optString
                // gives an empty string. Text that is not JSON raises JSONException, which is
                // caught, so nothing is shown.
                try {
                    String error = (String) arg.get(0);
                    JSONObject object = new JSONObject(error);
                    boolean success = object.optBoolean("success");
                    if (!success) {
                        String message = object.optString("message");
                        DialogUtil.showMessage(message);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Same request flow as updateeGroup, without a group id. Success is posted to the handler
     * instead of closing here, so the handler can open the success screen first.
     */
    private void createGroup(String groupName, String summary, long headImageId, long provinceId,
                             long cityId, long countyId, String address) {
        double lat = 0;
        double lng = 0;
        AMapLocation aMapLocation = locationFactory.getAMapLocation();
        if (aMapLocation != null) {
            lat = aMapLocation.getLatitude();
            lng = aMapLocation.getLongitude();
        }
        GroupDetailModel.createGroup(groupName, summary, headImageId, provinceId, cityId, countyId, address,
                lat, lng)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arg) {
                        GroupDetailModel detailModel = (GroupDetailModel) arg.get(0);
                        if (detailModel.isSuccess()) {
                            // obtainMessage returns a pooled Message already targeted at handler.
                            // obj carries the returned GroupDetailModel.
                            Message msg = handler.obtainMessage();
                            msg.what = CREATEGROUP;
                            msg.obj = arg.get(0);
                            handler.sendMessage(msg);
                            MApplication.groupAddress = null;
                        } else {
                            DialogUtil.showMessage(detailModel.getMessage());
                        }
                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments arg) {
                try {
                    String error = (String) arg.get(0);
                    JSONObject object = new JSONObject(error);
                    boolean success = object.optBoolean("success");
                    if (!success) {
                        String message = object.optString("message");
                        DialogUtil.showMessage(message);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there. It opens
     * GroupCreateSuccessActivity with the GroupModel under "group" and then closes this screen. If
     * the model or its group is null, the screen stays open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATEGROUP:
                    GroupDetailModel groupDetailModel = (GroupDetailModel) msg.obj;
                    if (groupDetailModel != null) {
                        GroupModel groupModel = groupDetailModel.getGroup();
                        if (groupModel != null) {
                            Intent intent = new Intent(CreateRunGroupActivity.this,
                                    GroupCreateSuccessActivity.class);
                            intent.putExtra("group", groupModel);
                            ViewUtil.startActivity(CreateRunGroupActivity.this, intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Uploads the bitmap on a new thread. The done callback writes headImageId, so submitting
     * before a successful upload sends the previous id (0 or the existing one). Failures are
     * ignored.
     */
    public void uploadImg(final Bitmap bitmap){

        new Thread() {
            public void run() {
                super.run();
                PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(bitmap), "run_group_head").
                        done(new ICallback() {
                            @Override
                            public void call(Arguments arg) {
                                JSONObject
                                        result =
                                        (JSONObject) arg.get(0);
                                try {
                                    if (result.getBoolean("success")) {
                                        int imageId = result.getInt("imageId");
                                        result.getString("imageUri");
                                        headImageId = imageId;
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arg) {
                    }
                });
            };
        }.start();
    }

    /**
     * 从 6.0 开始，某些 权限需要动态获取
     *
     * @param permission 你要申请的权限
     * @param rationale 给用户的解释,为什么需要这个权限
     * @param requestCode 自己定义一个请求码(和startActivityForResult)
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // Shows the rationale dialog only when the platform says one should be shown. Confirming
        // requests the permission; cancelling only shows a hint. Otherwise it requests directly.
        // The platform reports the outcome with the same requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            new AlertDialog.Builder(this)
                    .setTitle("请求权限")
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CreateRunGroupActivity.this, new String[]{permission}, requestCode);

                        }
                    })
                   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogUtil.showMessage("该功能无法使用,请前往设置打开权限");
                                }
                            })
                    .create()
                    .show();

        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

        }
    }
}
