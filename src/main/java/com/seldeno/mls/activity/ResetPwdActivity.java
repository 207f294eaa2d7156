/*
 * Lets a user set a new password after verification, then signs in with it. The phone and code
 * come from the launching Intent; onClick validates the two entries and calls
 * requestResetPassword, which sends them with a PUT to /api/user/reset_password and posts
 * RESETPWD. On success the Handler chains requestLogin, whose callback stores the LoginUseModel
 * and posts LOGIN. The Handler then saves the user to MApplication and preferences, refreshes the
 * API token and opens MainActivity. The fields isSuccess, message and loginUseModel carry results
 * from the callbacks to the Handler, so each callback assigns them before posting.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.LoginUseModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面
 */
public class ResetPwdActivity extends Activity implements View.OnClickListener {
    private EditText passWordView;
    private EditText confirmPassWordView;
    private TopView topView;
    private String passWord;
    private String confirmPassWord;
    private String phone;
    private String code;
    /**
     * Set by requestLogin's done callback just before LOGIN is posted, and read only in the LOGIN
     * case.
     */
    private LoginUseModel loginUseModel;
    private UserModel userModel;
    /**
     * Message codes: RESETPWD follows the reset response and LOGIN follows the login response.
     */
    private static final int RESETPWD = 0;
    private static final int LOGIN = 1;
    /**
     * Overwritten by each reset response that has a success key; starts false.
     */
    private boolean isSuccess = false;
    /**
     * Assigned only when a reset response reports failure, and not cleared between attempts.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        MApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        passWordView = (EditText) ViewUtil.findViewById(this,
                R.id.user_password);
        confirmPassWordView = (EditText) ViewUtil.findViewById(this,
                R.id.user_confirm_password);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("重置密码");
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.confirm_bt:
                // Trimmed, so surrounding spaces are neither sent nor counted toward the length.
                passWord = passWordView.getText().toString().trim();
                confirmPassWord = confirmPassWordView.getText().toString()
                        .trim();
                if (passWord.isEmpty() || confirmPassWord.isEmpty()) {
                    DialogUtil.showMessage("输入的密码不能为空");
                } else if (!passWord.equals(confirmPassWord)) {
                    DialogUtil.showMessage("两次输入的密码不一致");
                } else if (passWord.length() < 6 || passWord.length() > 20) {
                    DialogUtil.showMessage("密码长度为6~20位");
                } else {
                    requestResetPassword(phone, passWord, code);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The reply's JSON success flag decides whether the Handler moves on to login or shows the
     * server message.
     */
    public void requestResetPassword(String phone, String password, String code) {
        Http.instance()
                .put("/api/user/reset_password")
                .param("phone", phone)
                .param("password", password)
                .param("code", code)
                .run()
                .done(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        JSONObject jsonObject = (JSONObject) args.get(0);
                        try {
                            // If the success key is missing, getBoolean throws, isSuccess keeps
                            // its previous value, and the message is still posted below.
                            isSuccess = jsonObject.getBoolean("success");
                            if (isSuccess == false) {
                                // Read only on failure; the Handler shows it when it is present.
                                message = jsonObject.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = RESETPWD;
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        // Marks the attempt as failed; nothing is posted, so the Handler does not
                        // run for it.
                        isSuccess = false;
                        DialogUtil.showMessage(getResources().getString(
                                R.string.empty_net_text));
                    }
                });
    }

    /**
     * Constructed with no arguments, so it runs on the Looper of the creating thread, the main
     * thread for an activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESETPWD:
                    if (isSuccess) {
                        // Signs in with the phone from the Intent and the new password still held
                        // in passWord.
                        requestLogin(phone, passWord);
                    } else if (message != null) {
                        DialogUtil.showMessage(message);
                    }
                    break;
                case LOGIN:
                    if (loginUseModel.isSuccess()) {
                        // Runs before the user is stored and MainActivity starts.
                        MApplication.getInstance().finishActivity();
                        userModel = loginUseModel.getUser();
                        MApplication.getInstance().setUser(userModel);
                        PreferencesUtils.putString(ResetPwdActivity.this,
                                "user_name", userModel.getMobileNumber());
                        PreferencesUtils.putString(ResetPwdActivity.this,
                                "user_nick_name", userModel.getNickname());
                        PreferencesUtils.putString(ResetPwdActivity.this,
                                "user_phone", phone);
                        PreferencesUtils.putString(ResetPwdActivity.this,
                                "api_token", userModel.getApiToken());
                        PreferencesUtils.putString(ResetPwdActivity.this,
                                "rong_cloud_token", userModel.getRongCloudToken());
                        // 当前是否有密码
                        PreferencesUtils.putBoolean(ResetPwdActivity.this,
                                "not_password", false);
                        PreferencesUtils.putString(ResetPwdActivity.this,
                                "user_weight", userModel.getBodyWeight());
                        PreferencesUtils.putString(ResetPwdActivity.this,
                                "user_height", userModel.getHeight());
                        PreferencesUtils.putString(ResetPwdActivity.this,
                                "user_id", "" + userModel.getId());
                        // Called after api_token has been written above.
                        MApplication.getInstance().updateApiToken();
                        Intent intent = new Intent(ResetPwdActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // A rejected login shows the server message and keeps this screen open.
                        DialogUtil.showMessage(loginUseModel.getMessage());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called only from the RESETPWD case after a successful reset; its result reaches the Handler
     * as LOGIN.
     */
    public void requestLogin(String phone, String password) {
        LoginUseModel.getLoginUseModel(phone, password).done(new ICallback() {

            @Override
            public void call(Arguments args) {
                loginUseModel = (LoginUseModel) args.get(0);
                Message msg = handler.obtainMessage();
                msg.what = LOGIN;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {

            @Override
            public void call(Arguments args) {
                // A request failure shows the generic network text and posts nothing.
                DialogUtil.showMessage(getResources().getString(
                        R.string.empty_net_text));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must match the page name in onPause so that the analytics start and end pair up.
        MobclickAgent.onPageStart("重置密码页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("重置密码页面");
        MobclickAgent.onPause(this);
    }
}
