/*
 * Collects the first page of a new run-group activity: name, poster, start and end time, location,
 * the phone toggle, who may join and a sign-up cap. The Next button passes these values as Intent
 * extras to ActivitiesSelectGroupActivity. Fields can be prefilled from an ActivityModel in the
 * launch Intent, or from a past activity picked in GroupActivitiesListActivity, whose returned aid
 * drives activityDetail. One SelectPopupWindow serves three choice lists, and resultString
 * dispatches on the chosen label. The poster goes from camera or gallery (through a crop step)
 * into uploadImage, which sets headImageId asynchronously. The location arrives through the static
 * MApplication.groupAddress.
 */
package com.seldeno.mls.rungroup.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.rungroup.model.ActivityModel;
import com.seldeno.mls.rungroup.model.GroupDetailModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.SelectPicUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DatePopupWindow;
import com.seldeno.mls.view.DatePopupWindow.SelectResult;
import com.seldeno.mls.view.EditPopWindow;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建活动
 */
public class CreateActivitiesActivity extends Activity implements OnClickListener,
	SelectPopupWindow.SelectDataResult, EditPopWindow.EditDialogResult {

    private static final int CREATEGROUP = 0;

    private ImageView headImage;

    private EditText groupNameView, groupSummaryView;

    private TextView copyView;

    private RelativeLayout addressLayout;

    private TextView num_text, qualification_text;

    private String name;

    private String summary;

    /**
     * Server id of the uploaded poster; 0 means no poster yet and blocks the Next step. It is set
     * by the model prefill, by activityDetail, or by a successful upload response.
     */
    private long headImageId = 0;

    /**
     * Backing list for the single SelectPopupWindow; each opener clears it and refills it with two
     * labels, and resultString matches on those exact strings.
     */
    private List<String> selectData = new ArrayList<String>();

    /**
     * Request codes 1 to 4 tell onActivityResult which step returned: gallery pick, crop, camera
     * capture, or a copy from history.
     */
    private int selectCode = 1;

    private int requestCropIcon = 2;

    private int resultPictureCode = 3;

    private int requestSelectActivity = 4;

    private TopView topView;

    private SelectPopupWindow selectPopupWindow;

    /**
     * Image URI from the gallery pick, kept until the crop result comes back; the crop branch only
     * proceeds while it is non-null.
     */
    Uri uri;

    /**
     * Permission request codes, matched in onRequestPermissionsResult; they are separate from the
     * activity request codes above.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    protected static final int REQUEST_CAMERA_PERMISSION = 102;

    /**
     * The two times hold whatever text the date pickers wrote into begintime and endtime; the Next
     * step parses them with the pattern "yyyy-MM-dd HH:mm:ss". type decides between the online and
     * offline flows.
     */
    private String event_begintime, event_endtime, event_address,
	    group_name, type;

    /**
     * Run group id from the "id" extra or the model; it is sent to the history list, the detail
     * fetch and the next screen.
     */
    private long id;

    private TextView addressText;

    private TextView begintime;

    private DatePopupWindow dateWindow;

    private DatePopupWindow dateWindow2;

    /**
     * Captured once in onCreate, so picker defaults reflect when the screen opened, not when the
     * picker is tapped.
     */
    private Calendar dateAndTime;

    private ImageView image;

    private TextView endtime;

    /**
     * true shows ic_close_img and false shows ic_open_img; close_img flips it.
     */
    private boolean skipPhone = true;

    private ActivityModel activityModel;

    private GroupDetailModel groupDetailModel;

    /**
     * 0 means no cap and is shown as "无".
     */
    private int maxSignNumber = 0;

    /**
     * 0 lets anyone join and 1 limits joining to run-group members, matching the two labels shown
     * in qualification_text.
     */
    private int openStatus;

    /**
     * A value of 2 reveals the copy-from-history entry; the value is also forwarded to the next
     * screen.
     */
    private int flag = 0;

    private long aid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_create_groupactivities);

	topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
	topView.setTitleBackVisiable();
	topView.setTitleRightTextVisiable();
	topView.setTitleText("创建活动");
	topView.setTitleRightText("下一步");

	// Records an analytics event for opening the first page of the create flow.
	MobclickAgent.onEvent(this, "runActivitiesCreate_firstPage");

	// Adds this screen to the application-wide activity list kept by MApplication.
	MApplication.getInstance().addActivity(this);
	initView();
	dateAndTime = Calendar.getInstance(Locale.CHINA);
    }

    /**
     * 初始化控件
     */
    private void initView() {

	groupNameView = (EditText) findViewById(R.id.group_name);
	groupSummaryView = (EditText) findViewById(R.id.group_summary);
	headImage = (ImageView) findViewById(R.id.group_image);
	addressText = (TextView) findViewById(R.id.address_text);
	image = (ImageView) findViewById(R.id.close_img);
	begintime = (TextView) findViewById(R.id.begintime);
	endtime = (TextView) findViewById(R.id.endtime);
	qualification_text = (TextView) findViewById(R.id.qualification_text);
	num_text = (TextView) findViewById(R.id.num_text);
	copyView = (TextView) findViewById(R.id.copy_history);
	addressLayout = (RelativeLayout) findViewById(R.id.address_layout);

	// Built once with the shared list; setSelectData swaps its contents before each show.
	selectPopupWindow = new SelectPopupWindow(this, this, selectData);

	type = getIntent().getStringExtra("type");
	id = getIntent().getLongExtra("id", 0);
	activityModel = (ActivityModel) this.getIntent().getSerializableExtra(
		"model");
	flag = this.getIntent().getIntExtra("flag", 0);
	// Copying a past activity is offered only when the caller passes flag 2.
	if (flag == 2) {
	    copyView.setVisibility(View.VISIBLE);
	}
	// 判断是否是线上活动
	if (type != null && type != "") {
	    // Online activities hide the address row. The end time is made INVISIBLE, keeping its
	    // space, because Next computes it from the start.
	    if (type.equals("ONLINE")) {
		addressLayout.setVisibility(View.GONE);
		endtime.setVisibility(View.INVISIBLE);
	    } else {
		addressLayout.setVisibility(View.VISIBLE);
		endtime.setVisibility(View.VISIBLE);

	    }
	}
	// A model extra overrides the type and id read from the extras just above. activityDetail
	// repeats this same mapping, so the two blocks must stay in sync.
	if (activityModel != null) {
	    type = activityModel.getType();
	    id = activityModel.getRunGroupId();
	    headImageId = activityModel.getImageId();
	    event_begintime = activityModel.getStartTime();
	    event_endtime = activityModel.getEndTime();
	    skipPhone = activityModel.isSkipPhone();
	    openStatus = activityModel.getOpenStatus();
	    maxSignNumber = (int) activityModel.getMaxSignNumber();

	    begintime.setText(event_begintime);
	    endtime.setText(event_endtime);
	    groupNameView.setText(activityModel.getName());
	    // Only the poster URL is displayed here; headImageId already holds the model's image id,
	    // so Next passes the poster check without a new upload.
	    Glide.with(CreateActivitiesActivity.this)
		    .load(activityModel.getImageUrl()).into(headImage);
	    if (skipPhone == false) {
		image.setImageResource(R.drawable.ic_open_img);
	    } else {
		image.setImageResource(R.drawable.ic_close_img);
	    }
	    if (maxSignNumber == (0)) {
		num_text.setText("无");
	    } else {
		num_text.setText("" + maxSignNumber);
	    }
	    if (openStatus == 0) {

		qualification_text.setText("任何人");
	    } else {
		qualification_text.setText("只跑团成员");
	    }
	    // The location is only read for non-online activities; online ones keep event_address
	    // null.
	    if (type != null && type != "") {
		if (!type.equals("ONLINE")) {
		    event_address = activityModel.getLocation();

		    addressText.setText(event_address);
		    endtime.setVisibility(View.VISIBLE);
		} else {
		    endtime.setVisibility(View.INVISIBLE);
		}
	    }

	}
	// Shows the cursor once the name field is touched. Returning false lets the EditText still
	// handle the touch itself.
	groupNameView.setOnTouchListener(new OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		groupNameView.setCursorVisible(true);
		return false;
	    }
	});
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.title_back_img: {
	    finish();
	}
	    break;
	case R.id.address_layout: {
	    // The chosen location comes back through MApplication.groupAddress, which onResume copies
	    // into addressText.
	    Intent intent = new Intent(this, ActiveSiteActivity.class);
	    ViewUtil.startActivity(CreateActivitiesActivity.this, intent);
	}
	    break;
	case R.id.copy_history: {
	    Intent intent = new Intent(this,
		    GroupActivitiesListActivity.class);
	    intent.putExtra("flag", 2);
	    intent.putExtra("id", id);
	    intent.putExtra("type", type);
	    // Returns an "aid" extra that onActivityResult passes to activityDetail.
	    startActivityForResult(intent, requestSelectActivity);
	}
	    break;
	case R.id.group_image: {
	    // Fills the shared popup with the two photo sources; picking one lands in resultString.
	    selectData.clear();
	    selectData.add("拍照");
	    selectData.add("从相册选择");
	    selectPopupWindow.setSelectData(selectData);
	    selectPopupWindow.showAtLocation(
		    (View) CreateActivitiesActivity.this
			    .findViewById(R.id.group_image),
		    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
		    0);
	    SystemUtil.hideInput(CreateActivitiesActivity.this, v);
	}
	    break;
	case R.id.begintime: {
	    SystemUtil.hideInput(CreateActivitiesActivity.this, v);
	    // The popup writes the chosen time into begintime; the callback then copies that text into
	    // event_begintime.
	    dateWindow = new DatePopupWindow(CreateActivitiesActivity.this,
		    begintime, new SelectResult() {
			@Override
			public void resultData() {
			    event_begintime = begintime.getText().toString()
				    .trim();
			}
		    });
	    // Arguments are picker indexes (year index, 0-based month, day index, hour, minute). On
	    // the 31st of any month but December, the online default jumps to the first day of next
	    // month; for example, Jan 31 gives (0, 1, 0, 0, 0). Otherwise it is today, so Mar 15 gives
	    // (0, 2, 14, 0, 0).
	    if (type.equals("ONLINE")) {
		dateWindow.setInVisible();
		if (dateAndTime.get(Calendar.DAY_OF_MONTH) == 31
			&& dateAndTime.get(Calendar.MONTH) != 11) {
		    dateWindow.setDefaultSelection(0, 1 + dateAndTime
			    .get(Calendar.MONTH), 0, 0, 0);
		} else {
		    dateWindow.setDefaultSelection(0, dateAndTime
			    .get(Calendar.MONTH), dateAndTime
			    .get(Calendar.DAY_OF_MONTH) - 1, 0, 0);
		}
	    } else {
		// For offline activities the default start is five minutes from now. When the minute is
		// past 54 and the hour is before 23, it rolls to the next hour at minute 5; for
		// example, 14:57 on the 10th gives hour 15 and minute 5, and 14:20 gives hour 14 and
		// minute 25.
		if (dateAndTime.get(Calendar.MINUTE) > 54
			&& dateAndTime.get(Calendar.HOUR_OF_DAY) < 23) {
		    dateWindow.setDefaultSelection(0, dateAndTime
			    .get(Calendar.MONTH), dateAndTime
			    .get(Calendar.DAY_OF_MONTH) - 1, dateAndTime
			    .get(Calendar.HOUR_OF_DAY) + 1, 5);
		} else {
		    dateWindow.setDefaultSelection(0, dateAndTime
			    .get(Calendar.MONTH), dateAndTime
			    .get(Calendar.DAY_OF_MONTH) - 1, dateAndTime
			    .get(Calendar.HOUR_OF_DAY), dateAndTime
			    .get(Calendar.MINUTE) + 5);
		}
	    }

	    dateWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	    break;
	case R.id.endtime: {
	    SystemUtil.hideInput(CreateActivitiesActivity.this, v);
	    // The end picker's defaults are derived from the start time, so a start must be chosen
	    // first.
	    if (event_begintime == null || event_begintime.equals("")) {
		DialogUtil.showMessage("请选择开始时间");
		break;
	    }
	    // Each part of the start time is reformatted by DateFormatterUtil.format2 and parsed to an
	    // int. month is 1-based, which is why month - 1 is passed as the picker index below.
	    int year = Integer.valueOf(DateFormatterUtil.format2(
		    event_begintime, "yyyy"));
	    int month = Integer.valueOf(DateFormatterUtil.format2(
		    event_begintime, "MM"));
	    int day = Integer.valueOf(DateFormatterUtil.format2(
		    event_begintime, "dd"));
	    int hour = Integer.valueOf(DateFormatterUtil.format2(
		    event_begintime, "HH"));
	    int minute = Integer.valueOf(DateFormatterUtil.format2(
		    event_begintime, "mm"));
	    dateWindow2 = new DatePopupWindow(CreateActivitiesActivity.this,
		    endtime, new SelectResult() {
			@Override
			public void resultData() {
			    event_endtime = endtime.getText().toString().trim();
			}
		    });
	    // The end-time default is two hours after the start. From 22:00 on, it moves to the next
	    // day's slot with hour - 22; for example, 22:30 on the 5th gives (day 5, hour 0), and
	    // 10:30 on the 5th gives (day 4, hour 12). The year argument is an offset from 2016, so
	    // 2017 becomes 1.
	    if (hour > 21) {
		dateWindow2.setDefaultSelection(year - 2016, month - 1, day,
			hour - 22, minute);
	    } else {
		dateWindow2.setDefaultSelection(year - 2016, month - 1,
			day - 1, hour + 2, minute);
	    }
	    dateWindow2.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	    break;
	case R.id.close_img: {
	    // Flips the toggle and its icon together so the image always matches skipPhone.
	    if (skipPhone) {
		image.setImageResource(R.drawable.ic_open_img);
		skipPhone = false;
	    } else {
		image.setImageResource(R.drawable.ic_close_img);
		skipPhone = true;
	    }
	}
	    break;
	case R.id.qualification_layout: {
	    // The labels added here are matched in resultString to set openStatus to 0 or 1.
	    selectData.clear();
	    selectData.add("任何人");
	    selectData.add("只跑团成员");
	    selectPopupWindow.setSelectData(selectData);
	    selectPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	    break;
	case R.id.num_layout: {
	    // "有" opens a number prompt whose answer reaches editResult; "无" resets the cap to 0.
	    selectData.clear();
	    selectData.add("有");
	    selectData.add("无");
	    selectPopupWindow.setSelectData(selectData);
	    selectPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	    break;
	case R.id.title_right_text: {
	    // Checks run in order: name length, poster, start time, then for offline activities the
	    // end time, time order and location. The first failure shows a message and the break skips
	    // the launch.
	    group_name = groupNameView.getText().toString().trim();
	    // Length is measured after trimming; a 3-character name is rejected and a 25-character one
	    // is accepted.
	    if (group_name.length() > 25 || group_name.length() < 4) {
		DialogUtil.showMessage("活动名称为4—25个字符");
		break;
	    }

	    // uploadImage sets this on a worker thread, so tapping Next before the upload response
	    // arrives still shows the poster prompt.
	    if (headImageId == 0) {
		DialogUtil.showMessage("请上传活动海报");
		break;
	    }
	    if (event_begintime == "" || event_begintime == null) {
		DialogUtil.showMessage("请选择开始时间");
		break;
	    }
	    if (!type.equals("ONLINE")) {
		if (event_endtime == "" || event_endtime == null) {
		    DialogUtil.showMessage("请选择结束时间");
		    break;
		} else {

		    Date startDate = null;
		    Date endDate = null;
		    // This pattern must match the text the date pickers write. Parse exceptions are
		    // swallowed here.
		    DateFormat df = new SimpleDateFormat(
			    "yyyy-MM-dd HH:mm:ss");
		    try {
			startDate = df.parse(event_begintime);
			endDate = df.parse(event_endtime);
		    } catch (Exception e) {

		    }
		    Date nowDate = new Date();
		    // The start is compared with the clock at the moment Next is tapped, not with the time
		    // the picker was opened.
		    if (startDate.getTime() < nowDate.getTime()) {
			DialogUtil.showMessage("开始时间选择有误，请重新选择");
			break;
		    }
		    if (endDate.getTime() < startDate.getTime()) {
			DialogUtil.showMessage("结束时间选择有误，请重新选择");
			break;
		    }
		}
		// The address is taken from the TextView, which is filled either by onResume from
		// MApplication.groupAddress or by the model prefill.
		event_address = addressText.getText().toString().trim();
		if (event_address == "" || event_address == null
			|| event_address.equals("") || event_address.isEmpty()) {
		    DialogUtil.showMessage("请选择活动地点");
		    break;
		}
	    } else {
		// 线上活动的结束时间为开始时间后一天
		try {

		    // One day is 1000*60*60*24 = 86,400,000 ms, which still fits in int arithmetic before
		    // it is added to the long start time.
		    event_endtime = DateFormatterUtil
			    .ConverToString2(new Date(
				    DateFormatterUtil
					    .ConverToDate(event_begintime)
					    .getTime()
					    + (1000 * 60 * 60 * 24)));
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    // These extra keys are what ActivitiesSelectGroupActivity receives. The original model and
	    // flag travel along with the edited values.
	    Intent intent = new Intent(this,
		    ActivitiesSelectGroupActivity.class);
	    intent.putExtra("id", id);
	    intent.putExtra("group_name", group_name);
	    intent.putExtra("type", type);
	    intent.putExtra("headImageId", headImageId);
	    intent.putExtra("event_begintime", event_begintime);
	    intent.putExtra("event_endtime", event_endtime);
	    intent.putExtra("event_address", event_address);
	    intent.putExtra("skipPhone", skipPhone);
	    intent.putExtra("openStatus", openStatus);
	    intent.putExtra("maxSignNumber", maxSignNumber);
	    intent.putExtra("model", activityModel);
	    intent.putExtra("flag", flag);
	    ViewUtil.startActivity(this, intent);
	    // Clears the shared location once it has been handed on. addressText keeps its text,
	    // because onResume only writes when the field is non-null.
	    MApplication.groupAddress = null;

	}
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Page tracking starts here and ends in onPause under the same page name.
	MobclickAgent.onPageStart("创建活动页面_1"); // 统计页面
	MobclickAgent.onResume(this);
	// Picks up a location chosen in ActiveSiteActivity, which returns it through this static field
	// rather than as an activity result.
	if (MApplication.groupAddress != null) {
	    addressText.setText(MApplication.groupAddress);
	}
    }

    /**
     * popwindow弹出窗点击事件
     */
    @Override
    public void resultString(String string) {
	// Cases match the exact labels placed in selectData by onClick; changing a label in one place
	// requires the same change here.
	switch (string) {
	case "拍照":
	    // On API 16 and above a missing camera permission is requested first; the capture then
	    // starts from onRequestPermissionsResult once access is granted.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
		    && ActivityCompat.checkSelfPermission(this,
			    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
		requestPermission(Manifest.permission.CAMERA, "请求权限",
			REQUEST_CAMERA_PERMISSION);
	    } else {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, resultPictureCode);
	    }
	    break;
	case "从相册选择":
	    // Same flow for the gallery: without read access to storage, the picker starts only after
	    // the grant arrives.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
		    && ActivityCompat.checkSelfPermission(this,
			    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
			"请求权限", REQUEST_STORAGE_READ_ACCESS_PERMISSION);
	    } else {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(
			android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			"image/*");
		startActivityForResult(intent, selectCode);
	    }
	    break;
	case "任何人":
	    qualification_text.setText("任何人");
	    openStatus = 0;
	    break;
	case "只跑团成员":
	    qualification_text.setText("只跑团成员");
	    openStatus = 1;
	    break;
	case "有":
	    // The number typed in this dialog is delivered to editResult; the 1 passed here comes back
	    // as its targetId.
	    EditPopWindow editPopWindow = new EditPopWindow(this,
		    R.style.InfoDialog, "请输入活动人数上限",
		    (long) 1, "活动人数限制", this);
	    editPopWindow.show();

	    break;
	case "无":
	    // Clears the cap; the case then falls into default, which only breaks.
	    maxSignNumber = 0;
	    num_text.setText("无");
	default:
	    break;
	}
    }

    private void requestPermission(final String permission, String rationale,
	    final int requestCode) {
	// The rationale dialog appears only when the system asks for one, typically after an earlier
	// denial. Confirm re-requests the permission and cancel only shows a message; otherwise the
	// request goes straight out.
	if (ActivityCompat.shouldShowRequestPermissionRationale(this,
		permission)) {
	    new AlertDialog.Builder(this).setTitle("请求权限").setMessage(rationale)
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    ActivityCompat.requestPermissions(
				    CreateActivitiesActivity.this,
				    new String[] { permission }, requestCode);
			}
		    })
		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    DialogUtil.showMessage("该功能无法使用,请前往设置打开权限");
			}
		    }).create().show();
	} else {
	    ActivityCompat.requestPermissions(this,
		    new String[] { permission }, requestCode);
	}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
					   @NonNull String[] permissions,
					   @NonNull int[] grantResults) {

	// An empty grantResults array, such as when the request is interrupted, is treated like a
	// denial, and nothing is launched.
	if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
	    if (grantResults.length > 0
		    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(
			android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			"image/*");
		startActivityForResult(intent, selectCode);
	    }
	} else if (requestCode == REQUEST_CAMERA_PERMISSION) {
	    if (grantResults.length > 0
		    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, resultPictureCode);
	    }
	} else {
	    super.onRequestPermissionsResult(requestCode, permissions,
		    grantResults);
	}

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A cancelled or empty result carries no data, so every branch below is skipped.
	if (data != null) {
	    if (selectCode == requestCode) {
		uri = data.getData();

		Intent intent = new Intent("com.android.camera.action.CROP");
		// On KitKat and above, document URIs are resolved to a file path through SelectPicUtil so
		// the crop activity can open them. If no path is found, the original URI is kept.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
			&& DocumentsContract.isDocumentUri(this, uri)) {
		    String path = SelectPicUtil.getPath(CreateActivitiesActivity.this, uri);
		    if (path != null) {
			uri = Uri.fromFile(new File(path));
		    }
		}
		intent.setDataAndType(uri, "image/*");
		// The crop is square at 1:1 and 200x200. return-data true makes the crop activity return
		// the bitmap in the "data" extra instead of writing a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat",
			Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCropIcon);
	    } else {
		// After cropping, the bitmap is taken from the crop result's "data" extra.
		if (requestCropIcon == requestCode) {
		    Bundle extras = data.getExtras();
		    // uri is only set by the gallery step, so this branch needs the gallery pick to have
		    // happened in this activity instance.
		    if (extras != null && uri != null) {
			try {
			    Bitmap photo = extras.getParcelable("data");
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			    headImage.setImageBitmap(photo);
			    uploadImage(photo);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		} else {
		    if (resultPictureCode == requestCode) {
			// A camera result is used without cropping; its bitmap is read from the "data" extra,
			// and nothing happens when that extra is missing.
			Bundle extras = data.getExtras();
			data.getData();
			if (extras != null && extras.getParcelable("data") != null) {
			    Bitmap photo = extras.getParcelable("data");
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			    headImage.setImageBitmap(photo);
			    uploadImage(photo);
			}
		    } else {
			if (requestSelectActivity == requestCode) {
			    // This local aid is the activity picked from the history list; 0 means none was
			    // returned, and no fetch is made.
			    long aid = data.getLongExtra("aid", 0);
			    if (aid != 0) {
				activityDetail(id, aid);
			    }
			}
		    }
		}
	    }
	}

    }

    /**
     * 上传图片
     */
    public void uploadImage(final Bitmap photo) {

	// The upload runs on a new thread. headImageId is reset to 0 first; only a response with
	// success true sets it, so a failure or a JSON error leaves it at 0.
	headImageId = 0;
	// Each call starts a new thread, so several quick picks can each send an upload; headImageId
	// ends up holding the id from the last successful response that arrives.
	Thread thread = new Thread() {
	    @Override
	    public void run() {
		super.run();
		// Sends the bitmap bytes under the category "run_group_activity". The response is read as
		// JSON with "success" and "imageId" fields.
		PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(photo),
			"run_group_activity")
			.done(new ICallback() {

			    @Override
			    public void call(Arguments arg) {
				JSONObject jsonObject = (JSONObject) arg.get(0);
				try {
				    if (jsonObject.getBoolean("success")) {
					int imageId = jsonObject.getInt("imageId");
					jsonObject.getString("imageUri");
					headImageId = imageId;
				    }
				} catch (JSONException e) {

				}

			    }
			}).fail(new ICallback() {

			    // A failed upload is ignored, leaving headImageId at 0 so Next keeps asking for a
			    // poster.
			    @Override
			    public void call(Arguments arg) {

			    }
			});

	    }

	};
	thread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    int what = msg.what;
	}
    };

    /**
     * Fetches the past activity groupId/aid and copies its fields into the form, replacing type,
     * id, poster, times and options. A failure or a response with success false leaves the form as
     * it was. Unlike initView, this does not change the end-time visibility.
     */
    private void activityDetail(long groupId, long aid) {
	RunActivityDetailModel
		.getRunActivitiesDetails(groupId, aid)
		.done(new ICallback() {
		    @Override
		    public void call(Arguments args) {
			RunActivityDetailModel iActivityModel = (RunActivityDetailModel) args
				.get(0);
			if (iActivityModel.isSuccess()) {
			    // Replacing activityModel also changes the "model" extra that Next forwards.
			    activityModel = iActivityModel.getActivity();
			    if (activityModel != null) {
				type = activityModel.getType();
				id = activityModel.getRunGroupId();
				headImageId = activityModel.getImageId();
				event_begintime = activityModel
					.getStartTime();
				event_endtime = activityModel.getEndTime();
				skipPhone = activityModel.isSkipPhone();
				openStatus = activityModel.getOpenStatus();
				maxSignNumber = (int) activityModel
					.getMaxSignNumber();

				begintime.setText(event_begintime);
				endtime.setText(event_endtime);
				groupNameView.setText(activityModel.getName());
				Glide.with(CreateActivitiesActivity.this)
					.load(activityModel.getImageUrl())
					.into(headImage);
				if (skipPhone == false) {
				    image.setImageResource(R.drawable.ic_open_img);
				} else {
				    image
					    .setImageResource(R.drawable.ic_close_img);
				}
				if (maxSignNumber == (0)) {
				    num_text.setText("无");
				} else {
				    num_text.setText("" + maxSignNumber);
				}
				if (openStatus == 0) {

				    qualification_text.setText("任何人");
				} else {
				    qualification_text.setText("只跑团成员");
				}
				if (type != null && type != "") {
				    if (!type.equals("ONLINE")) {
					event_address = activityModel
						.getLocation();
					addressText.setText(event_address);
				    }
				}

			    }
			}
		    }
		})
		.fail(new ICallback() {

		    @Override
		    public void call(Arguments arg) {
		    }
		});

    }

    @Override
    public void editResult(Long targetId, boolean isConfirm, String data) {
	// On confirm the text is shown as entered, but maxSignNumber only changes when the text parses
	// as an int. For example, "30" sets 30, and non-numeric text leaves the previous value.
	if (isConfirm) {
	    num_text.setText(data);
	    try {
		maxSignNumber = Integer.parseInt(data);
	    } catch (NumberFormatException e) {
	    }
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	// Closes the page timing that onResume opened, using the same page name.
	MobclickAgent.onPageEnd("创建活动页面_1");
	MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Clears the shared location when this screen is destroyed, so a later create flow does not
	// start with it.
	MApplication.groupAddress = null;
    }
}
