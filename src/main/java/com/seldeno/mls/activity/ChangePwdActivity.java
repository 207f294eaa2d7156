/*
 * Lets the user set a first password or change the existing one, with the mode decided by the
 * "not_password" preference. In set mode the old-password field is hidden and only the new
 * password is sent; in change mode the old one is required and sent too. Both requests put their
 * outcome into shared fields and post a message, and the handler shows a success dialog or the
 * server's message. Confirming the success dialog closes the screen, and a successful set also
 * flips the preference so the screen opens in change mode next time.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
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
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity implements
        DeleteInfoDialog.DeleteInfoDialogResult {
    private EditText newPassWordView;
    private EditText confirmPassWordView;
    private EditText passWordView;
    private TopView topView;
    private String newPassWord;
    private String confirmPassWord;
    private String passWord;
    /**
     * Shared by both requests; each done callback overwrites it before posting its own message
     * type.
     */
    private boolean isSuccess = false;
    /**
     * Only written on failure, so it keeps the text of the last failed response.
     */
    private String message = null;
    private static final int CHANGEPWD = 0;
    private static final int STEUPEPWD = 1;
    /**
     * Read once in initView; true means the account has no password yet, which selects set mode.
     */
    private boolean isNotPassword;
    /**
     * Id given to the success dialogs; deleteResult finishes on any confirmed dialog without
     * checking it.
     */
    private long CHANGECODESUCCESS = 2;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGEPWD:
                    // A failed response with no "message" field leaves no text to show, apart from
                    // any earlier failure still held in message.
                    if (isSuccess) {
                        DeleteInfoDialog infoDialog = new DeleteInfoDialog(ChangePwdActivity.this,
                                R.style.InfoDialog, "密码已修改成功", CHANGECODESUCCESS, ChangePwdActivity.this);
                        infoDialog.continueButton = true;
                        infoDialog.show();
                    } else if (message != null) {
                        DialogUtil.showMessage(message);
                    }
                    break;
                case STEUPEPWD:
                    if (isSuccess) {
                        dialogChangeSuccess();
                        // Cleared only after a successful set, so the next visit shows the change
                        // layout with the old-password field.
                        PreferencesUtils.putBoolean(ChangePwdActivity.this,
                                "not_password", false);
                    } else if (message != null) {
                        DialogUtil.showMessage(message);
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
        setContentView(R.layout.activity_change_pwd);
        MApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        passWordView = ViewUtil.findViewById(this, R.id.user_pwd);
        newPassWordView = ViewUtil.findViewById(this, R.id.new_pwd);
        confirmPassWordView = ViewUtil.findViewById(this, R.id.confirm_pwd);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        isNotPassword = PreferencesUtils.getBoolean(ChangePwdActivity.this,
                "not_password");
        if (isNotPassword) {
            topView.setTitleText("设置密码");
            // GONE also removes the field's space from the layout, not just its visibility.
            passWordView.setVisibility(View.GONE);
        } else {
            topView.setTitleText("修改密码");
            passWordView.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.login_bt:
                newPassWord = newPassWordView.getText().toString().trim();
                confirmPassWord = confirmPassWordView.getText().toString()
                        .trim();
                // Equality is checked before emptiness, so two empty fields pass this test and are
                // caught by the empty checks below.
                if (!newPassWord.equals(confirmPassWord)) {
                    DialogUtil.showMessage("两次输入的新密码不一致");
                } else {
                    if (isNotPassword) {
                        // The two values are equal here, so checking confirmPassWord repeats the
                        // newPassWord test.
                        if (newPassWord.isEmpty() || confirmPassWord.isEmpty()) {
                            DialogUtil.showMessage("密码不能为空");
                        } else {
                            // Lengths are of the trimmed text, with both ends allowed: 5
                            // characters is rejected, 6 and 20 are accepted, 21 is rejected.
                            if (newPassWord.length() < 6
                                    || newPassWord.length() > 20) {
                                DialogUtil.showMessage("密码长度为6~20位");
                            } else {
                                requestSteupPwd(newPassWord);
                            }
                        }
                    } else {
                        // Only read in change mode, since the field is hidden in set mode.
                        passWord = passWordView.getText().toString().trim();
                        if (passWord.isEmpty() || newPassWord.isEmpty()
                                || confirmPassWord.isEmpty()) {
                            DialogUtil.showMessage("密码不能为空");
                        } else {
                            // In change mode the 6–20 rule is applied to newPassWord, the new
                            // password.
                            if (newPassWord.length() < 6
                                    || newPassWord.length() > 20) {
                                DialogUtil.showMessage("密码长度为6~20位");
                            } else {
                                requestChangePwd(newPassWord, passWord);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void requestChangePwd(String password, String oldPassword) {
        // Sent as a PUT with the new password first and the current one as oldPassword; the result
        // reaches the handler as CHANGEPWD.
        Http.instance().put("/api/user/change_password")
                .param("password", password)
                .param("oldPassword", oldPassword)
                .isCache(false).run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        JSONObject jsonObject = arguments.get(0);
                        try {
                            isSuccess = jsonObject.getBoolean("success");
                            if (!isSuccess) {
                                message = jsonObject.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = CHANGEPWD;
                        handler.sendMessage(msg);
                    }
                })
                .fail(new ICallback() {
                    // 请求失败
                    @Override
                    public void call(Arguments arguments) {
                        // Reset so the handler cannot show success from an earlier response; the
                        // network error toast is shown here directly.
                        isSuccess = false;
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });
    }

    private void requestSteupPwd(String password) {
        // Same flow as requestChangePwd but without the old password; the result reaches the
        // handler as STEUPEPWD.
        Http.instance().put("/api/user/setup_password")
                .param("password", password)
                .isCache(false).run()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        JSONObject jsonObject = arguments.get(0);
                        try {
                            isSuccess = jsonObject.getBoolean("success");
                            if (!isSuccess) {
                                message = jsonObject.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = STEUPEPWD;
                        handler.sendMessage(msg);
                    }
                })
                .fail(new ICallback() {
                    // 请求失败
                    @Override
                    public void call(Arguments arguments) {
                        isSuccess = false;
                        DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                    }
                });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置修改密码页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置修改密码页面");
        MobclickAgent.onPause(this);
    }
    
    /**
     * Shared by the set branch of the handler; it shows the same text and id as the change branch
     * does inline.
     */
    public void dialogChangeSuccess() {
        DeleteInfoDialog infoDialog = new DeleteInfoDialog(ChangePwdActivity.this,
                R.style.InfoDialog, "密码已修改成功", CHANGECODESUCCESS, ChangePwdActivity.this);
        infoDialog.continueButton = true;
        infoDialog.show();
    }

    // 对话框删除方法
    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        // Closing the dialog without confirming leaves the screen open.
        if (isDelete) {
            finish();
        }
    }
}
