/*
 * Runs the first step of rebinding a phone number: it shows the stored current number with its
 * middle digits masked and lets the user type a number to be checked by the server. A successful
 * check opens BindingPhoneActivity with that number and closes this screen; a failed check shows
 * the server's message in a dialog. As in the other screens, the network callback only sets fields
 * and posts a message, and the handler does the UI work on the main thread. A second request
 * method checks a captcha code and posts its own message type.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends Activity implements View.OnClickListener,
        DeleteInfoDialog.DeleteInfoDialogResult {
    private TextView phoneView;
    private EditText codeEditText;
    private String phone;
    private String code;
    private TopView topView;
    private boolean isRegist = false;
    /**
     * Result and failure text of requestCheckCaptcha, kept apart from isRegist and message so the
     * two requests do not overwrite each other.
     */
    private boolean isRegist_check = false;
    private String message = null;
    private String message_check = null;
    private static final int CAPTCHA = 0;
    private static final int CHECK = 1;
    /**
     * Dialog id for failure dialogs; deleteResult here ignores every id.
     */
    private long CHANGE = 1;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAPTCHA:
                    // isRegist and message were set by requestCaptcha's done callback before
                    // CAPTCHA was posted.
                    if (isRegist) {
                        Intent intent = new Intent(ChangePhoneActivity.this,
                                BindingPhoneActivity.class);
                        // The field named code holds the phone number typed on this screen;
                        // BindingPhoneActivity reads it as the old number.
                        intent.putExtra("phone", code);
                        ViewUtil.startActivity(ChangePhoneActivity.this, intent);
                        // Finishing here means going back from the next screen does not return to
                        // this one.
                        finish();
                    } else if (message != null) {
                        DeleteInfoDialog infoDialog = new DeleteInfoDialog(ChangePhoneActivity.this,
                                R.style.InfoDialog, message, CHANGE, ChangePhoneActivity.this);
                        infoDialog.continueButton = true;
                        infoDialog.show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        MApplication.getInstance();
        // The static list is emptied before this screen adds itself, so it becomes the first
        // entry; the back button clears it again.
        MApplication.activityList.clear();
        MApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        phoneView = ViewUtil.findViewById(this, R.id.phone_text);
        codeEditText = ViewUtil.findViewById(this, R.id.user_code);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("修改手机号");
        phone = PreferencesUtils.getString(this, "user_phone");
        if (phone == null || phone == "" || phone.isEmpty()) {
            phoneView.setText("");
        } else {
            // Characters at index 3 to 6 are replaced by four asterisks, e.g. "13812345678"
            // becomes "138****5678".
            String phones = new StringBuilder(phone).replace(3, 7, "****")
                    .toString();
            phoneView.setText(phones);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                MApplication.getInstance();
                MApplication.activityList.clear();
                ChangePhoneActivity.this.finish();
                break;
            case R.id.next_bt:
                // Empty input is caught locally and no request is sent.
                code = codeEditText.getText().toString().trim();
                if (code.isEmpty()) {
                    DialogUtil.showMessage("请输入手机号码");
                } else {
                    requestCaptcha(code);
                }
                break;

            default:
                break;
        }
    }

    public void requestCaptcha(String phone) {
        // The server's "success" flag decides whether the next screen opens; on a failed response
        // its "message" is kept for the dialog.
        Http.instance().post("/api/user/bind/phone/validate").param("phone", phone)
                .isCache(false).run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        JSONObject registerJsonObject = arguments.get(0);
                        try {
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
                        // Reset so a network failure leaves no earlier success behind; the error
                        // toast is shown from here directly.
                        isRegist = false;
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });
    }

    /**
     * 校验验证码
     */
    public void requestCheckCaptcha(String phone, String type, String code) {
        // Sends phone, type and code together; the outcome goes into isRegist_check and
        // message_check and a CHECK message is posted to the handler.
        Http.instance().post("/api/user/check_captcha").param("phone", phone)
                .param("type", type).param("code", code).isCache(false).run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        JSONObject registerJsonObject = arguments.get(0);
                        try {
                            isRegist_check = registerJsonObject
                                    .getBoolean("success");
                            if (!isRegist_check) {
                                message_check = registerJsonObject
                                        .getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = CHECK;
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {
                    // 请求失败
                    @Override
                    public void call(Arguments arguments) {
                        isRegist_check = false;
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });
    }

    /**
     * Left empty, so closing any dialog on this screen keeps the user here to retry.
     */
    @Override
    public void deleteResult(Long targetId, boolean isDelete) {

    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改手机号页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改手机号页面");
        MobclickAgent.onPause(this);
    }

}
