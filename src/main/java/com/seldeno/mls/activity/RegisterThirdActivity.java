/*
 * Collects a password and its confirmation for the last registration step, using the phone and
 * code passed in the launching Intent, and submits them through RegisterUserModel. The done
 * callback saves the returned user into preferences and MApplication when the result reports
 * success, then posts a REGISTER message to the Handler. The Handler checks success again, writes
 * more preference keys, refreshes the API token and opens either UserOtherActivity or
 * MainActivity. The fields registerUserModel and userModel carry the result from the callback to
 * the Handler, so the callback assigns them before posting.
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
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.RegisterUserModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册第三步
 */
public class RegisterThirdActivity extends Activity {
    private EditText passWordView;
    private EditText confirmpassWordView;
    private TopView topView;
    /**
     * Server result of the registration request, set in the done callback and read by the Handler.
     */
    private RegisterUserModel registerUserModel;
    /**
     * Assigned only when the result reports success, which is also the only case in which the
     * Handler reads it.
     */
    private UserModel userModel;
    private String passWord;
    private String confirmpassWord;
    /**
     * Message code the done callback posts; the only case the Handler acts on.
     */
    private static final int REGISTER = 0;
    /**
     * Both read from the Intent extras "phone" and "code" in initView; getStringExtra gives null
     * if an extra is absent.
     */
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_third);
        // Hands this activity to MApplication, whose finishActivity() the Handler calls after a
        // successful registration.
        MApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        passWordView = (EditText) ViewUtil.findViewById(this,
                R.id.user_password);
        confirmpassWordView = (EditText) ViewUtil.findViewById(this,
                R.id.user_confirm_password);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("注册");
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

    }

    /**
     * The back image closes the screen; the next button runs three checks in order and only calls
     * requestRegister when all pass.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.next_bt:
                // Both entries are trimmed, so leading or trailing spaces are neither sent nor
                // counted toward the length.
                passWord = passWordView.getText().toString().trim();
                confirmpassWord = confirmpassWordView.getText().toString()
                        .trim();
                if (passWord.isEmpty() || confirmpassWord.isEmpty()) {
                    DialogUtil.showMessage("请填写密码");
                } else if (!passWord.equals(confirmpassWord)) {
                    DialogUtil.showMessage("两次密码不一致");
                } else if (passWord.length() < 6 || passWord.length() > 20) {
                    DialogUtil.showMessage("密码长度为6~20位");
                } else {
                    requestRegister(phone, passWord, code);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asynchronous; it returns nothing, and the outcome arrives through the done or fail callback.
     */
    public void requestRegister(String phone, String password, String code) {
        RegisterUserModel.getRegisterUserModel(phone, password, code)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        // The first callback argument is cast to RegisterUserModel and kept in a
                        // field because the Handler reads it after the message arrives.
                        registerUserModel = (RegisterUserModel) args.get(0);
                        if (registerUserModel.isSuccess()) {
                        userModel = registerUserModel.getUser();

                        // These writes run only for a successful result. The handler checks
                        // isSuccess again before navigating.
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "user_name", userModel.getMobileNumber());
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "api_token", userModel.getApiToken());
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "user_nick_name", userModel.getNickname());
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "rong_cloud_token", userModel.getRongCloudToken());

                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "user_id", "" + userModel.getId());
                        // 当前是否有密码
                        PreferencesUtils.putBoolean(RegisterThirdActivity.this,
                                "not_password", false);
                        // Sets the user on MApplication before the REGISTER message is posted.
                        MApplication.getInstance().setUser(userModel);
                        }
                        // Posted for failed results too; in that case the Handler does nothing
                        // visible.
                        Message msg = handler.obtainMessage();
                        msg.what = REGISTER;
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        // On a request failure only the generic network message is shown and
                        // nothing is posted, so the Handler never runs for this attempt.
                        DialogUtil.showMessage(getResources().getString(
                                R.string.empty_net_text));
                    }
                });
    }

    /**
     * A Handler built with no arguments uses the Looper of the creating thread, which is the main
     * thread for an activity, so the UI work below runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER:
                    if (registerUserModel.isSuccess()) {
                        // Runs before this activity starts the next screen and finishes itself.
                        MApplication.getInstance().finishActivity();
                        PreferencesUtils
                                .putString(RegisterThirdActivity.this,
                                        "user_name",
                                        userModel.getMobileNumber());

                        // The phone comes from the launching Intent and is written only on this
                        // path, not in the callback.
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "user_phone", phone);
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "api_token", registerUserModel.getUser()
                                        .getApiToken());
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "rong_cloud_token",
                                userModel.getRongCloudToken());
                        // 当前是否有密码
                        PreferencesUtils.putBoolean(RegisterThirdActivity.this,
                                "not_password", false);
                        
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "user_weight", userModel.getBodyWeight());
                        PreferencesUtils.putString(RegisterThirdActivity.this,
                                "user_height", userModel.getHeight());
                        // Called after api_token has been rewritten just above.
                        MApplication.getInstance().updateApiToken();
                        DialogUtil.showMessage("注册成功");
                        // Goes to UserOtherActivity when weight or height parses to 0 or there is
                        // no image URL; e.g. weight "0" with height "170" goes there, while "60"
                        // and "170" with an image URL go to MainActivity.
                        if (Float.parseFloat(userModel.getBodyWeight()) == 0
                        	|| Float.parseFloat(userModel.getHeight()) == 0 || userModel.getImageUrl() == null) {
                        	Intent intent = new Intent(RegisterThirdActivity.this,
									UserOtherActivity.class);
							ViewUtil.startActivity(RegisterThirdActivity.this, intent);
                        } else {
                        	Intent intent = new Intent(
                        			RegisterThirdActivity.this, MainActivity.class);
                        	ViewUtil.startActivity(RegisterThirdActivity.this, intent);
                        }
                        // Closes this screen whichever destination was started.
                        finish();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so that each start pairs
        // with an end.
        MobclickAgent.onPageStart("注册页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册页面");
        MobclickAgent.onPause(this);
    }
}
