/*
 * Handles the SMS code step of the password reset flow for the phone number passed in the intent.
 * A Timer started in initView posts a TIME message every second, and handler counts the resend
 * button down. When the count reaches zero, the button lets the user request a new code. Both
 * network requests store their outcome in fields and then post CAPTCHA or CHECK. handler reads
 * those fields on the main thread, and a passing check opens ResetPwdActivity with the phone and
 * code.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSVerificationActivity extends Activity implements View.OnClickListener {
    private String code;
    private TopView topView;
    private EditText codeEditText;
    private String phone;
    private TextView timeText;
    /**
     * Outcome of the last send request; written by its callbacks and read by handler under
     * CAPTCHA.
     */
    private boolean isRegist = false;
    /**
     * Outcome of the last code check; read by handler under CHECK.
     */
    private boolean isRegist_check = false;
    private String message = null;
    private String message_check = null;
    private Timer timer;
    /**
     * Seconds left before resend. Each tick first lowers it and then shows it, so 60 shows "59s"
     * on the first tick and "0s" on the sixtieth. The sixty-first tick switches the button to
     * resend.
     */
    private int countdown = 60;
    /**
     * True once the countdown has run out; only then does a tap on the button send a new code.
     */
    private boolean iscaptcha = false;
    private static final int CAPTCHA = 0;
    private static final int CHECK = 1;
    private static final int TIME = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verification);
        initView();
        MApplication.getInstance().addActivity(this);
    }

    private void initView() {
        timeText = (TextView) ViewUtil.findViewById(this, R.id.button);
        codeEditText = (EditText) ViewUtil.findViewById(this, R.id.user_code);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("\u77ed\u4fe1\u9a8c\u8bc1");
        phone = getIntent().getStringExtra("phone");
        timer =  new Timer();
        // The first tick comes one second after the screen opens, and ticks repeat every second on
        // the Timer's own thread.
        timer.schedule(timerTask, 1000, 1000);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.next_bt:
                code = codeEditText.getText().toString().trim();
                // Empty input after trimming shows a prompt, and no request is sent.
                if (code.isEmpty()) {
                    DialogUtil.showMessage("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    break;
                }

                requestCheckCaptcha(phone, "FORGET_PASSWORD", code);
                break;
            case R.id.button:
                // Before the countdown ends a tap does nothing, because no further case follows.
                if (iscaptcha) {
                    requestCaptcha(phone, "FORGET_PASSWORD");
                    break;
                }
        }
    }

    public void requestCheckCaptcha(String phone, String type, String code) {
        Http.instance()
                .post("/api/user/check_captcha")
                .param("phone", phone)
                .param("type", type)
                .param("code", code)
                .isCache(false)
                .run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // A server message is read only when success is false. If parsing throws,
                        // the flags keep their values from the earlier response, yet CHECK is
                        // still posted.
                        JSONObject registerJsonObject = arguments.get(0);
                        try {
                            isRegist_check = registerJsonObject.getBoolean("success");
                            if (!isRegist_check) {
                                message_check = registerJsonObject.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = CHECK;
                        handler.sendMessage(msg);
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // On network failure no message is posted, so only the network notice is
                        // shown.
                        isRegist_check = false;
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });

    }


    public void requestCaptcha(String phone, String type) {
        Http.instance()
                .post("/api/user/send_captcha")
                .param("phone", phone)
                .param("type", type)
                .isCache(false)
                .run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        JSONObject registerJsonObject = arguments.get(0);
                        try {
                            // Same pattern as the check request: the result goes into fields
                            // first, and then a message moves handling onto the main thread.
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
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // No message is posted to the handler on failure; a network notice is
                        // shown and the button stays enabled.
                        isRegist = false;
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });


    }


    /**
     * Works on the main thread, so the Timer thread and the network callbacks reach the views only
     * through messages sent here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAPTCHA:
                    if (isRegist) {
                        // A successful send restarts the countdown at 60 and disables resend
                        // again. The task is scheduled again only while timer is still non-null.
                        countdown = 60;
                        iscaptcha = false;
                        DialogUtil.showMessage("\u9a8c\u8bc1\u7801\u5df2\u7ecf\u53d1\u9001\u5230\u60a8\u7684\u624b\u673a");
                        if (timer != null && timerTask != null) {
                            timer.schedule(timerTask, 1000, 1000);
                        }
                    } else {
                        // message is null when the failure had no readable message, and then
                        // nothing is shown.
                        if (message != null) {
                            DialogUtil.showMessage(message);
                        }
                    }
                    break;
                case CHECK:
                    if (isRegist_check) {
                        Intent intent = new Intent(SMSVerificationActivity.this, ResetPwdActivity.class);
                        intent.putExtra("phone",phone);
                        intent.putExtra("code", code);
                        ViewUtil.startActivity(SMSVerificationActivity.this, intent);
                    } else {
                        if (message_check != null) {
                            DialogUtil.showMessage(message_check);
                        }
                    }
                    break;
                case TIME:
                    if (countdown == 0) {
                        iscaptcha = true;
                        // The Timer reference is dropped here. onDestroy cancels the Timer only
                        // while the reference is still set.
                        timer = null;
                        timeText.setBackgroundResource(R.drawable.button_click_yellow);
                        timeText.setText("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    } else {
                        timeText.setBackgroundColor(Color.WHITE);
                        countdown--;
                        timeText.setText(countdown + "s");
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread and only posts TIME, leaving all view changes to handler.
            Message msg = handler.obtainMessage();
            msg.what = TIME;
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one in onPageEnd so the analytics can
        // pair them.
        MobclickAgent.onPageStart("短信验证页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("短信验证页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The task and Timer are stopped, and queued TIME messages are removed before the activity
        // is torn down. This keeps handler from changing timeText after destruction.
        timerTask.cancel();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(TIME);
        super.onDestroy();
    }

}
