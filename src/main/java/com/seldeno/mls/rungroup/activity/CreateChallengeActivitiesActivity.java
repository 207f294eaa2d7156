/*
 * Screen for creating a running-group challenge or, when the intent carries a "model" extra,
 * editing an existing one. In edit mode the form is prefilled from that model, the cancel button
 * is shown, and submitting calls update instead of create. Popup pickers set the daily distance,
 * weekly frequency, per-run deposit and start time, and keep the total-deposit label equal to
 * deposit times frequency. Submitting checks the name length and start date, then sends the values
 * with the current map location through ChallengeDetailModel, whose done and fail callbacks report
 * the outcome and close the screen on success.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.ChallengeDetailModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.LocationFactory;
import com.seldeno.mls.view.CustomChallengePopupWindow;
import com.seldeno.mls.view.DatePopupWindow;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateChallengeActivitiesActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the "id" intent extra (0 if absent), then replaced by the model's run group id in
     * edit mode.
     */
    private long groupId;

    private double lat;

    private EditText editName;
    private TextView tv_km;
    private TextView tv_period;
    private TextView tv_per_money;
    private TextView tv_money;
    private TextView tv_time;
    private Button cancelBt;

    /**
     * Picker option lists filled by initCustomData; a picker reports a list index, which the
     * callbacks below turn back into a value.
     */
    private List<String> kmData = new ArrayList<String>();
    private List<String> daysData = new ArrayList<String>();
    private List<String> depositData = new ArrayList<String>();
    /**
     * Defaults for a new challenge: 5 km, 3 runs a week, 100 per run, so the total starts at 100 ×
     * 3 = 300.
     */
    private int dailyKm = 5;
    private int frequency = 3;
    private double dailyDeposit = 100;
    /**
     * Full "yyyy-MM-dd HH:mm:ss" text of the chosen start; the tv_time label shows only the part
     * before the space. Stays null until a date is picked or the model is loaded.
     */
    private String startTime;

    private TopView topView;

    private DatePopupWindow dateWindow;
    private CustomChallengePopupWindow customKm;
    private CustomChallengePopupWindow customDays;
    private CustomChallengePopupWindow customDeposit;
    /**
     * Current time in the China locale, used only to preselect the date picker.
     */
    private Calendar dateAndTime;
    private double lon;

    private String location;
    private long cityId;
    private long countyId;
    private long provinceId;
    private String name;
    /**
     * Id of the challenge being edited; stays 0 when creating.
     */
    private long aid;

    /**
     * Non-null means edit mode; it decides between update() and create() on submit.
     */
    private ChallengeDetailModel runChallengeActivityModel;
    private LocationFactory locationFactory = LocationFactory.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_challenge_activities);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleRightTextVisiable();
        topView.setTitleRightText("提交");
        topView.setTitleText("创建挑战活动");
        groupId = getIntent().getLongExtra("id", 0);
        runChallengeActivityModel = (ChallengeDetailModel) getIntent().getSerializableExtra("model");
        // initView must run before the edit branch below, because initData writes into the views
        // it looks up.
        initCustomData();
        initView();
        MobclickAgent.onEvent(this, "challengeActivities_create");

        dateAndTime = Calendar.getInstance(Locale.CHINA);
        if (runChallengeActivityModel != null) {
            // The labels are filled from the model first, then the fields are copied. dailyKm is
            // cast to int, so a model value of 5.8 becomes 5 for submission while the label still
            // shows 5.8公里.
            initData();
            groupId = runChallengeActivityModel.getRunGroupId();
            aid = runChallengeActivityModel.getId();
            name = runChallengeActivityModel.getName();
            dailyKm = (int) runChallengeActivityModel.getDailyKm();
            startTime = runChallengeActivityModel.getStartTime();
            frequency = runChallengeActivityModel.getFrequency();
            dailyDeposit = runChallengeActivityModel.getDailyDeposit();
            // Only an existing challenge can be cancelled, so the button appears only in edit
            // mode.
            cancelBt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes the model's values into the form. The stored start time must contain a space, because
     * the label keeps only the text before the first space; without one, indexOf gives -1 and
     * substring throws.
     */
    private void initData() {
        editName.setText(runChallengeActivityModel.getName());
        tv_km.setText(runChallengeActivityModel.getDailyKm() + "公里");
        tv_period.setText("一周" + runChallengeActivityModel.getFrequency() + "次");
        tv_per_money.setText(runChallengeActivityModel.getDailyDeposit() + "元");
        // Total deposit is frequency × per-run deposit, concatenated as a double, e.g. 3 × 100.0
        // gives "300.0元".
        tv_money.setText(runChallengeActivityModel.getFrequency() * runChallengeActivityModel.getDailyDeposit()
                + "元");
        tv_time.setText(runChallengeActivityModel.getStartTime().substring(0,
                runChallengeActivityModel.getStartTime().indexOf(" ")));
        // A location refresh is requested here only in edit mode. Missing permission or disabled
        // GPS is just printed, so the form still opens, and create/update then fall back to 0,0 if
        // no fix exists.
        try {
            locationFactory.updateLocation(this);
        } catch (LocationFactory.NotPermissionGPSException e) {
            e.printStackTrace();
        } catch (LocationFactory.NotOpenGPSException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds 42 distance options (1–42), 6 frequency options ("1周2次" to "1周7次") and 200 deposit
     * options (1–200). Frequency index 0 means 2 runs, which is why its callback adds 2.
     */
    private void initCustomData() {
        for (int i = 1; i < 43; i++) {
            kmData.add(i + "");
        }
        for (int i = 2; i < 8; i++) {
            daysData.add("1周" + i + "次");
        }
        for (int i = 1; i < 201; i++) {
            depositData.add(i + "");
        }
    }

    private void initView() {
        editName = ViewUtil.findViewById(this, R.id.et_activity_name);
        tv_km = ViewUtil.findViewById(this, R.id.tv_km);
        tv_period = ViewUtil.findViewById(this, R.id.tv_period);
        tv_per_money = ViewUtil.findViewById(this, R.id.tv_per_money);
        tv_money = ViewUtil.findViewById(this, R.id.tv_money);
        tv_time = ViewUtil.findViewById(this, R.id.tv_time);
        cancelBt = ViewUtil.findViewById(this, R.id.cancel_bt);

        // Shows the cursor on the first touch; returning false lets the EditText still handle the
        // touch itself.
        editName.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editName.setCursorVisible(true);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_img:
            finish();
            break;
        case R.id.dis_layout:
            // Each click builds a fresh popup bound to tv_km. A selected index maps through
            // kmData, e.g. index 4 gives "5" and dailyKm 5.
            customKm = new CustomChallengePopupWindow(CreateChallengeActivitiesActivity.this, tv_km, new CustomChallengePopupWindow.SelectResult() {
                @Override
                public void resultData(int index) {
                    dailyKm = Integer.valueOf(kmData.get(index));
                }
            }, kmData, "公里");
            customKm.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;

        case R.id.time_layout:
            customDays = new CustomChallengePopupWindow(CreateChallengeActivitiesActivity.this, tv_period, new CustomChallengePopupWindow.SelectResult() {
                @Override
                public void resultData(int index) {
                    // Index to runs per week: index 2 gives 4 runs. The total is refreshed with
                    // the current deposit, e.g. 100.0 × 4 = "400.0元".
                    frequency = index + 2;
                    tv_money.setText(dailyDeposit * frequency + "元");
                }
            }, daysData, "");
            customDays.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;

        case R.id.deposit_layout:
            customDeposit = new CustomChallengePopupWindow(CreateChallengeActivitiesActivity.this, tv_per_money,
                    new CustomChallengePopupWindow.SelectResult() {
                        @Override
                        public void resultData(int index) {
                            // Index 99 gives "100" and 100.0; the total is recomputed with the
                            // current frequency.
                            dailyDeposit = Double.parseDouble(depositData.get(index));
                            tv_money.setText(dailyDeposit * frequency + "元");
                        }
                    }, depositData, "元");
            customDeposit.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;

        case R.id.start_time_layout:
            dateWindow = new DatePopupWindow(CreateChallengeActivitiesActivity.this, tv_time, new DatePopupWindow.SelectResult() {

                @Override
                public void resultData() {
                    // By the time this runs, tv_time is expected to hold the full picked
                    // date-time. It is kept as startTime before the label is cut down to the date
                    // part.
                    startTime = tv_time.getText().toString().trim();
                    tv_time.setText(tv_time.getText()
                            .toString()
                            .substring(0, tv_time.getText().toString().indexOf(" ")));

                }
            });
            dateWindow.setInVisible();
            // On the 31st of any month except December, the month argument is advanced by one and
            // the day argument is 0. Otherwise the current month and day-of-month minus one are
            // passed, e.g. the 15th of month index 4 gives (0, 4, 14, 0, 0).
            if (dateAndTime.get(Calendar.DAY_OF_MONTH) == 31 && dateAndTime.get(Calendar.MONTH) != 11) {
                dateWindow.setDefaultSelection(0, dateAndTime.get(Calendar.MONTH) + 1, 0, 0, 0);
            } else {
                dateWindow.setDefaultSelection(0, dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH) - 1, 0, 0);
            }

            dateWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;

        // Uses the group id and aid taken from the model in onCreate.
        case R.id.cancel_bt:
            cancelActivities(groupId, aid);
            break;
        case R.id.title_right_text:
            MobclickAgent.onEvent(this, "challengeActivities_refer");
            // Name must be 4 to 25 characters after trimming; otherwise only the message is shown.
            name = editName.getText().toString().trim();
            if (name.length() <= 25 && name.length() >= 4) {
                if (startTime != "" && startTime != null) {
                    Date d = null;
                    // startTime must match this pattern, with a space between date and time.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        d = formatter.parse(startTime);
                    } catch (Exception e) {
                    }
                    Date nowDate = new Date();
                    // A start earlier than now is accepted only if it falls on today's calendar
                    // date, e.g. today 00:00:00 passes at noon but yesterday does not. The break
                    // leaves the switch without submitting.
                    if (d.getTime() < nowDate.getTime()) {
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        String now = sf.format(nowDate);
                        String start = sf.format(d);
                        if (!start.equals(now)) {
                            DialogUtil.showMessage("日期选择有误，请重新选择");
                            break;
                        }
                    }
                    // Edit mode updates the existing challenge; otherwise a new one is created.
                    if (runChallengeActivityModel != null) {
                        update();
                    } else {
                        create();
                    }

                } else {
                    DialogUtil.showMessage("请选择开始时间");
                }

            } else {
                DialogUtil.showMessage("挑战活动名称为4-25个字符");
            }
            break;
        }
    }

    /**
     * Sends the form as a new challenge. Latitude and longitude come from the last map fix and
     * stay 0 if there is none.
     */
    private void create() {

        AMapLocation aMapLocation = locationFactory.getAMapLocation();
        double latitude = 0;
        double longitude = 0;
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
        ChallengeDetailModel.createChallenge(groupId, name, dailyKm, startTime, frequency,
                dailyDeposit, latitude, longitude, cityId, provinceId, countyId, location).done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // A model result means the challenge was created. The success page
                        // receives it and this screen closes.
                        Object result = arguments.get(0);
                        if (result instanceof ChallengeDetailModel) {
                            ChallengeDetailModel runChallengeActivityModel = (ChallengeDetailModel) result;
                            Intent intent = new Intent(CreateChallengeActivitiesActivity.this, ChallengeCreateSuccessActivity.class);
                            intent.putExtra("model", runChallengeActivityModel);
                            ViewUtil.startActivity(CreateChallengeActivitiesActivity.this, intent);
                            finish();
                        } else if (result instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) result;
                            try {
                                boolean suc = jsonObject.getBoolean("success");
                                if (!suc) {
                                    String msg = jsonObject.getString("message");
                                    DialogUtil.showMessage(msg);
                                }
                            } catch (JSONException e) {
                                DialogUtil.showMessage("创建失败，请稍后重试");
                            }
                        } else {
                            DialogUtil.showMessage("创建失败，请稍后重试");
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // The request itself failed, as opposed to a reply the server rejected.
                        DialogUtil.showMessage("创建失败，请稍后重试");
                    }
                });
    }

    /**
     * Same flow as create(), but aid identifies the challenge to change. On success only a message
     * is shown and the screen closes; no result is passed on.
     */
    private void update() {

        AMapLocation aMapLocation = locationFactory.getAMapLocation();
        double latitude = 0;
        double longitude = 0;
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }

        ChallengeDetailModel.putChallenge(groupId, aid, name, dailyKm, startTime, frequency,
                dailyDeposit, latitude, longitude, cityId, provinceId, countyId, location).done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // A model result means the update succeeded, and the screen closes after
                        // the message.
                        Object result = arguments.get(0);
                        if (result instanceof ChallengeDetailModel) {
                            DialogUtil.showMessage("修改成功");
                            finish();
                        } else if (result instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) result;
                            try {
                                boolean suc = jsonObject.getBoolean("success");
                                if (!suc) {
                                    String msg = jsonObject.getString("message");
                                    DialogUtil.showMessage(msg);
                                }
                            } catch (JSONException e) {
                                DialogUtil.showMessage("修改失败，请稍后重试");
                            }
                        } else {
                            DialogUtil.showMessage("修改失败，请稍后重试");
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        DialogUtil.showMessage("修改失败，请稍后重试");
                    }
                });
    }

    /**
     * Cancels challenge aid in group groupId. The screen closes only when the reply's "success" is
     * true; otherwise the server message or a generic failure is shown.
     */
    public void cancelActivities(long groupId, long aid) {

        ChallengeDetailModel.cancelChallenge(groupId, aid).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // The done result is expected to be a JSONObject with "success" and, on refusal,
                // "message".
                JSONObject jsonObject = (JSONObject) arguments.get(0);
                try {
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        DialogUtil.showMessage("活动已取消");
                        finish();
                    } else {
                        DialogUtil.showMessage(jsonObject.getString("message"));
                    }

                } catch (JSONException je) {
                    DialogUtil.showMessage("取消失败，请稍后重试");
                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // Shown when the cancel request itself fails rather than being refused.
                DialogUtil.showMessage("取消失败，请稍后重试");
            }
        });
    }
}
