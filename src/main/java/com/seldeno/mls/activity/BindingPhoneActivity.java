/*
 * Runs the second step of rebinding a phone number: the user enters a new number, requests an SMS
 * captcha for it, then submits the number and code to replace the old number passed in by the
 * previous screen. Network callbacks and a once-a-second timer never touch views directly; they
 * set fields and post a message to the handler, which updates the UI. The submit button only goes
 * ahead once the latest captcha request has reported success. A successful change saves the new
 * number in preferences and shows a dialog whose confirmation closes the screen.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.ChangePhoneModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneActivity extends Activity implements View.OnClickListener,
        DeleteInfoDialog.DeleteInfoDialogResult {
    private TopView topView;
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button btCode;
    private String newphone;
    private String newcode;
    private String oldphone;
    private String phone;
    private ChangePhoneModel changePhoneModel;
    /**
     * Server failure text from the latest captcha request; the CAPTCHA branch shows it in a dialog
     * when isRegist is false.
     */
    private String message = null;
    /**
     * True only when the latest captcha response said success; the fail callback and any
     * unsuccessful response set it back to false, and the submit branch of onClick refuses to send
     * while it is false.
     */
    private boolean isRegist = false;
    private static final int CHANGEPHONE = 0;
    private static final int CAPTCHA = 1;
    /**
     * Seconds left before the captcha button is enabled again; each TIME message lowers it by one
     * and it is reset to 60 when it reaches zero.
     */
    private int countdown = 60;
    private static final int TIME = 17;
    private Timer timer;
    /**
     * Dialog ids handed to DeleteInfoDialog and passed back to deleteResult; only FINISH closes
     * the screen, so BIND dialogs just inform.
     */
    private long FINISH = 2;
    private long BIND = 1;
    /**
     * Created on the main thread, so handleMessage runs there; this is what lets the network
     * callbacks and the TimerTask change views safely through posted messages.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CHANGEPHONE:
                    // changePhoneModel was set by requestChangePhone's done callback just before
                    // this message was posted.
                    if (changePhoneModel.isSuccess()) {
                        // Stored under "user_phone", the key ChangePhoneActivity reads to show the
                        // masked current number.
                        PreferencesUtils.putString(BindingPhoneActivity.this,
                                "user_phone", newphone);
                        DeleteInfoDialog infoDialog = new DeleteInfoDialog(BindingPhoneActivity.this,
                                R.style.InfoDialog, "手机号修改成功", FINISH, BindingPhoneActivity.this);
                        infoDialog.continueButton = true;
                        infoDialog.show();
                    } else {
                        // With no server message nothing is shown and the user stays on the
                        // screen.
                        if (changePhoneModel.getMessage() != null) {
                            DeleteInfoDialog infoDialog = new DeleteInfoDialog(BindingPhoneActivity.this,
                                    R.style.InfoDialog, changePhoneModel.getMessage(), BIND, BindingPhoneActivity.this);
                            infoDialog.continueButton = true;
                            infoDialog.show();
                        }
                    }
                    break;

                case CAPTCHA:
                    if (isRegist) {
                        DialogUtil
                                .showMessage("验证码已经发送到您的手机");
                        // A TimerTask cannot be scheduled again once it has been scheduled or
                        // cancelled, so the old task is cancelled and a fresh one is scheduled:
                        // first tick after 1 s, then every second.
                        timerTask.cancel();
                        timerTask = newTimerTask();
                        timer.schedule(timerTask, 1000, 1000);
                    } else {
                        DeleteInfoDialog infoDialog = new DeleteInfoDialog(BindingPhoneActivity.this,
                                R.style.InfoDialog, message, BIND, BindingPhoneActivity.this);
                        infoDialog.continueButton = true;
                        infoDialog.show();
                    }
                    break;

                case TIME:
                    // Trace: starting at 60, ticks 1 to 60 show "59s" down to "0s" with the button
                    // disabled; tick 61 finds 0, stops the task, restores 60 and re-enables the
                    // button, about 61 seconds in all.
                    if (countdown == 0) {
                        timerTask.cancel();
                        countdown = 60;
                        btCode.setText("重新获取验证码");
                        btCode.setClickable(true);
                    } else {
                        countdown--;
                        btCode.setText(countdown + "s");
                        btCode.setClickable(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };
    /**
     * Initial task, only there so the first CAPTCHA success has something to cancel; it is
     * replaced before it is ever scheduled.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = TIME;
            handler.sendMessage(msg);
        }
    };

    private TimerTask newTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = TIME;
                handler.sendMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        MApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        phoneEditText = ViewUtil.findViewById(this, R.id.user_phone);
        codeEditText = ViewUtil.findViewById(this, R.id.user_code);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        btCode = ViewUtil.findViewById(this, R.id.code);
        topView.setTitleBackVisiable();
        topView.setTitleText("换绑手机");
        // Number the previous screen validated; it is sent as oldPhone with the change request.
        oldphone = getIntent().getStringExtra("phone");
        timer = new Timer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                MApplication.getInstance().finishActivity();
                finish();
                break;
            case R.id.code:
                phone = phoneEditText.getText().toString().trim();
                // The trimmed text is never null, so the isEmpty check is the one that rejects
                // blank input.
                if (phone == null || phone == "" || phone.isEmpty()) {
                    DialogUtil.showMessage("手机号不能为空");
                } else {
                    requestCaptcha(phone, "BIND_PHONE");
                    // Moves the cursor to the code field so the user can type the SMS code next.
                    codeEditText.requestFocus();
                }
                break;
            case R.id.login_bt:
                newphone = phoneEditText.getText().toString().trim();
                newcode = codeEditText.getText().toString().trim();
                if (newcode.isEmpty() || newphone.isEmpty()) {
                    DialogUtil.showMessage("手机或验证码不能为空");
                } else {
                    // isRegist shows only whether the last captcha request succeeded; it is not
                    // tied to the number now in the phone field.
                    if (!isRegist) {
                        DialogUtil.showMessage("验证码没有获取成功");
                    } else {
                        requestChangePhone(newphone, oldphone, newcode);
                    }
                }
                break;

            default:
                break;
        }

    }

    private void requestChangePhone(String newPhone, String oldPhone,
            String newCode) {
        ChangePhoneModel.getChangePhoneModel(newPhone, oldPhone, newCode)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments arguments) {
                        // The first callback argument is the parsed model; the handler reads it on
                        // the main thread.
                        changePhoneModel = arguments.get(0);
                        Message msg = handler.obtainMessage();
                        msg.what = CHANGEPHONE;
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {
                    // 请求失败
                    @Override
                    public void call(Arguments arguments) {
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });
    }

    /**
     * 发送验证码
     */
    public void requestCaptcha(String phone, String type) {
        Http.instance().post("/api/user/send_captcha").param("phone", phone)
                .param("type", type).isCache(false).run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        JSONObject registerJsonObject = arguments.get(0);
                        try {
                            // If "success" is missing, getBoolean throws and isRegist keeps its
                            // previous value, but CAPTCHA is still posted.
                            isRegist = registerJsonObject.getBoolean("success");
                            if (!isRegist) {
                                message = registerJsonObject.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = CAPTCHA;
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {
                    // 请求失败
                    @Override
                    public void call(Arguments arguments) {
                        // Cleared so that a failed request cannot leave an earlier success in
                        // place for the submit check.
                        isRegist = false;
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });
    }

    // 对话框删除方法
    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        // FINISH is boxed to Long for the comparison; only the success dialog, confirmed, closes
        // the screen and removes it from the application's activity list.
        if (isDelete && targetId == FINISH) {
            MApplication.getInstance().finishActivity();
            finish();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("换绑手机页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("换绑手机页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no TIME messages reach the handler after the views are gone.
        timer.cancel();
        super.onDestroy();
    }

}
