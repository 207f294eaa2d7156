/*
 * Lets the user bind a phone number: a verification code is requested for the entered number, then
 * the number and code are sent to change the account's phone. Successful network callbacks do not
 * touch views themselves; they store their parsed result in a field and post a message whose what
 * code selects a branch in handler, which updates the UI on the thread that built the activity. A
 * successful code request starts a one-second Timer whose ticks also go through handler, and
 * iscaptcha blocks further requests until the count reaches zero. Result dialogs carry a tag that
 * comes back through deleteResult, where confirming a failed bind for a third-party account calls
 * register instead, and onDestroy cancels any running timer.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.ChangePhoneModel;
import com.seldeno.mls.model.LoginUseModel;
import com.seldeno.mls.model.UserModel;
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

public class VerifyPhoneActivity extends Activity implements
        DeleteInfoDialog.DeleteInfoDialogResult {

    /**
     * Message what codes for handler. Each network or timer callback picks one after storing its
     * result in the matching field (isRegist and message, longinUseModel, changePhoneModel).
     */
    private static final int CAPTCHA = 0;
    private static final int REGIST = 1;
    private static final int TIME = 2;
    private static final int CHANGEPHONE = 17;
    private EditText phoneEditText;
    private TextView codeText;
    private String phone;
    private String code;
    /**
     * isRegist holds the success flag of the latest captcha response; message holds that
     * response's server text, set only when the flag is false, and it is also the text the REGIST
     * failure dialog shows.
     */
    private boolean isRegist = false;
    private String message = null;
    /**
     * Seconds left before another code may be requested; set to 60 when a code is sent and
     * decremented once per TIME message.
     */
    private int countdown = 60;
    private Button timeText;
    private Timer timer;
    /**
     * True while a new code may be requested: the send button is ignored, and timer ticks post
     * TIME, only while it is false.
     */
    private boolean iscaptcha = true;
    private TopView topView;
    private UserModel userModel;
    private UserModel fromUserModel;
    private LoginUseModel longinUseModel;
    /**
     * Third-party account details from the launching intent, sent only by register; platName being
     * non-null is what lets a BIND confirmation call it, and platuserName is passed on as the
     * nickName extra.
     */
    private String platName;
    private String platuserName;
    private String platjson;
    private String platuserid;
    private String plattoken;
    private ChangePhoneModel changePhoneModel;
    /**
     * Tags passed to DeleteInfoDialog and handed back in deleteResult. FINISH closes the screen;
     * BIND, on a screen opened for a third-party account, binds that account to the phone's user.
     */
    private long VERIFY = 1;
    private long FINISH = 2;
    private long BIND = 3;

    /**
     * The no-argument Handler constructor in a field initializer ties it to the looper of the
     * thread constructing the activity, the main thread, so the view updates below run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CAPTCHA:
                    // Only a successful send starts a countdown; any running timer is cancelled
                    // first, so two timers never decrement the same counter.
                    if (isRegist) {
                        countdown = 60;
                        iscaptcha = false;
                        DialogUtil.showMessage("验证码已经发送到您的手机");
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // A fresh wrapper task is needed each time because a TimerTask instance
                        // cannot be scheduled twice; it delegates to the shared timerTask. The
                        // first tick comes after one second, then one every second.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timerTask.run();
                            }
                        }, 1000, 1000);
                    } else {
                        // A failed send with server text shows it under the VERIFY tag, which
                        // deleteResult does not act on, so the dialog only informs.
                        if (message != null) {
                            DeleteInfoDialog infoDialog = new DeleteInfoDialog(
                                    VerifyPhoneActivity.this,
                                    R.style.InfoDialog, message, VERIFY,
                                    VerifyPhoneActivity.this);
                            infoDialog.cancelable = true;
                            infoDialog.show();
                        }
                    }
                    break;
                case REGIST:
                    // A successful third-party bind saves the login in preferences (user_name from
                    // the returned user's mobile number, user_phone from the entered number,
                    // api_token and nickname), refreshes the application's token and closes the
                    // screen.
                    if (longinUseModel.isSuccess()) {
                        userModel = longinUseModel.getUser();
                        PreferencesUtils.putString(VerifyPhoneActivity.this, "user_name", userModel.getMobileNumber());
                        PreferencesUtils.putString(VerifyPhoneActivity.this,
                                "user_phone", phone);
                        PreferencesUtils.putString(VerifyPhoneActivity.this,"api_token", longinUseModel.getUser().getApiToken());
                        PreferencesUtils.putString(VerifyPhoneActivity.this,"user_nick_name", userModel.getNickname());
                        MApplication.getInstance().updateApiToken();
                        finish();

                    } else {
                        DeleteInfoDialog infoDialog = new DeleteInfoDialog(
                                VerifyPhoneActivity.this, R.style.InfoDialog, message,
                                VERIFY,
                                VerifyPhoneActivity.this);
                        infoDialog.cancelable = true;
                        infoDialog.show();
                    }
                    break;
                // On reaching zero the button label is reset and iscaptcha becomes true again, so
                // the timer is cancelled and a new code may be requested.
                case TIME:
                    if (countdown == 0) {
                        iscaptcha = true;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        timeText.setText("获取验证码");
                    } else {
                        // Example: countdown starts at 60, so the first tick one second after
                        // sending shows 59s, the sixtieth shows 0s, and the next one restores the
                        // label, about 61 seconds in all.
                        countdown--;
                        timeText.setText(countdown + "s");
                    }
                    break;

                case CHANGEPHONE:
                    // On success the entered number is saved as user_phone and a FINISH dialog is
                    // shown, whose confirmation closes this screen; the next screen is launched at
                    // once without waiting for it.
                    if (changePhoneModel.isSuccess()) {
                        userModel = changePhoneModel.getUser();
                        PreferencesUtils.putString(VerifyPhoneActivity.this,
                                "user_phone", phone);
                        DeleteInfoDialog infoDialog = new DeleteInfoDialog(
                                VerifyPhoneActivity.this,
                                R.style.InfoDialog, "手机号绑定成功", FINISH,
                                VerifyPhoneActivity.this);
                        infoDialog.cancelable = true;
                        infoDialog.show();
                        // Missing body weight or height sends the user to UserSexActivity marked
                        // as a first login; a weight or height that parses to 0, such as "0" or
                        // "0.0", or a missing image sends them there without that mark; otherwise
                        // MainActivity opens.
                        if (userModel.getBodyWeight() == null || userModel.getHeight() == null) {
                            Intent intent = new Intent(VerifyPhoneActivity.this, UserSexActivity.class);
                            intent.putExtra("nickName", platuserName);
                            intent.putExtra("from", "firstLogin");
                            ViewUtil.startActivity(VerifyPhoneActivity.this, intent);
                        } else {
                            if (Float.parseFloat(userModel.getBodyWeight()) == 0 || Float.parseFloat(userModel.getHeight()) == 0 || userModel.getImageUrl() == null) {
                                Intent intent = new Intent(VerifyPhoneActivity.this, UserSexActivity.class);
                                intent.putExtra("nickName", platuserName);
                                ViewUtil.startActivity(VerifyPhoneActivity.this, intent);
                            } else {
                                Intent intent = new Intent(VerifyPhoneActivity.this, MainActivity.class);
                                ViewUtil.startActivity(VerifyPhoneActivity.this, intent);
                            }
                        }
                    } else {
                        // A failure with a server message is shown under the BIND tag, and
                        // confirming it lets deleteResult bind the third-party account when one
                        // was passed in; with no message nothing is shown.
                        if (changePhoneModel.getMessage() != null) {
                            DeleteInfoDialog infoDialog = new DeleteInfoDialog(
                                    VerifyPhoneActivity.this,
                                    R.style.InfoDialog, changePhoneModel.getMessage(), BIND,
                                    VerifyPhoneActivity.this);
                            infoDialog.cancelable = true;
                            infoDialog.show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shared tick body reused by every wrapper task. It runs on the Timer's thread, so it only
     * posts TIME and leaves the view to handler; ticks while iscaptcha is true are dropped.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (!iscaptcha) {
                Message msg = handler.obtainMessage();
                msg.what = TIME;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        MApplication.getInstance().addActivity(this);
        // Views are looked up here, before any click or handler message can reach them.
        initView();
        initData();
    }

    private void initView() {
        codeText = (TextView) ViewUtil.findViewById(this, R.id.user_pwd);
        timeText = (Button) ViewUtil.findViewById(this, R.id.send_capcha);
        phoneEditText = (EditText) findViewById(R.id.user_name);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("绑定手机");
        // The first Timer for this screen is created here; each countdown starts a new one.
        timer = new Timer();
    }

    private void initData() {
        Intent intent = getIntent();
        // Every extra may be absent; when no platName is passed it stays null, which stops
        // deleteResult from calling register.
        fromUserModel = (UserModel) intent.getSerializableExtra("userModel");
        platName = intent.getStringExtra("platName");
        platuserid = intent.getStringExtra("platuserid");
        platuserName = intent.getStringExtra("platuserName");
        platjson = intent.getStringExtra("platjson");
        plattoken = intent.getStringExtra("plattoken");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.login_bt:
                // Both fields are trimmed, so input of only spaces counts as empty; the old phone
                // is sent as an empty string.
                phone = phoneEditText.getText().toString().trim();
                code = codeText.getText().toString().trim();
                if (phone.isEmpty()) {
                    DialogUtil.showMessage("手机号码不能为空");
                } else if (code.isEmpty()) {
                    DialogUtil.showMessage("验证码不能为空");
                } else {
                    requestChangePhone(phone, "", code);
                }
                break;
            case R.id.send_capcha:
                // Unlike the bind button, there is no emptiness check here; taps during a
                // countdown are ignored.
                phone = phoneEditText.getText().toString().trim();
                if (iscaptcha) {
                    requestCaptcha(phone, "BIND_PHONE");
                }
                break;
            default:
                break;
        }
    }

    private void register() {
        // Sends the third-party fields with the phone and code captured by the last bind attempt;
        // the result is handled in the REGIST branch, while a network failure only shows the
        // network notice.
        LoginUseModel.thirdPartyBindphone(platName, platuserid, platuserName,
                platjson, plattoken, phone, code).done(new ICallback() {

            @Override
            public void call(Arguments arguments) {
                longinUseModel = (LoginUseModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = REGIST;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {

            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage(VerifyPhoneActivity.this.getString(R.string.empty_net_text));
            }
        });
    }

    private void requestChangePhone(String newPhone, String oldPhone,
                                    String newCode) {
        // The parsed model reaches handler as CHANGEPHONE; a network failure shows the network
        // notice without posting anything.
        ChangePhoneModel.getChangePhoneModel(newPhone, oldPhone, newCode).done(
                new ICallback() {

                    @Override
                    public void call(Arguments arguments) {
                        changePhoneModel = (ChangePhoneModel) arguments.get(0);
                        Message msg = handler.obtainMessage();
                        msg.what = CHANGEPHONE;
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {

            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage(VerifyPhoneActivity.this.getResources()
                        .getString(R.string.empty_net_text));
            }
        });
    }

    public void requestCaptcha(String phone, String type) {
        Http.instance().post("/api/user/send_captcha").param("phone", phone)
                .param("type", type).isCache(false).run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // Reads success, and message only on failure, then posts CAPTCHA; if a key
                        // is missing the JSONException is printed and nothing is posted, so no
                        // dialog or countdown follows.
                        JSONObject registerJsonObject = (JSONObject) arguments
                                .get(0);
                        try {
                            isRegist = registerJsonObject.getBoolean("success");
                            if (isRegist == false) {
                                message = registerJsonObject
                                        .getString("message");
                            }
                            Message msg = handler.obtainMessage();
                            msg.what = CAPTCHA;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // A network failure clears the flag and shows a network notice. Nothing
                        // is posted to the handler, so no countdown follows.
                        isRegist = false;
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });
    }

    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        // Only confirmed dialogs act: FINISH closes the screen, BIND calls register only when a
        // platform name was passed in, and VERIFY does nothing. targetId is unboxed, so it must be
        // non-null.
        if (isDelete) {
            long state = (Long) targetId;
            if (state == FINISH) {
                finish();
            } else if (state == BIND && platName != null) {
                register();
            }
        }
    }
    public void onResume() {
        super.onResume();
        // Analytics page tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("绑定手机页面");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("绑定手机页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from posting TIME to a destroyed screen's
        // views.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
