/*
 * Settings screen: it shows the cache size of the app's base directory, hides the logout area when
 * no user is logged in, and routes taps either to other screens or to DeleteInfoDialog
 * confirmations. Each confirmation carries a target id (CLEAN or OUT), and the dialog passes it
 * back to deleteResult, which then clears the cache or logs out. Logout sends a server request
 * and, without waiting for it, wipes the stored user data and opens the login screen; a successful
 * server reply clears the data again and posts LOGOUT to a main-thread Handler that clears it once
 * more. onResume and onPause report the page to Umeng analytics.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileSizeUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener, DeleteInfoDialog.DeleteInfoDialogResult {

    // 设置相关
    // 修改手机
    private RelativeLayout change_phone;
    // 修改密码
    private RelativeLayout change_pwd;
    /**
     * cachSize shows the readable size of the cache directory and is reset to "0B" after clearing.
     */
    private TextView bindtext, changetext, textView5, cachSize;
    private MApplication mApplication;
    /**
     * message holds the server's text for an unsuccessful logout reply; the Handler shows it when
     * it is set.
     */
    private String qq, weixin, message;
    private LinearLayout logoutLayout;
    private TextView phoneText, passwordView;
    private TopView topView;
    private View view, view1, view3;
    private boolean isNotPassword;
    private String phone;
    /**
     * Written by the logout callbacks and read later by the Handler, so the Handler acts on the
     * value from the last callback.
     */
    private boolean isLogOutSuccess = false;

    /**
     * CLEAN and OUT are given to DeleteInfoDialog as target ids and come back in deleteResult to
     * tell which confirmation was answered.
     */
    private long CLEAN = 0;// 清除缓存
    private long OUT = 1;// 退出登录
    private static final int LOGOUT = 0;

    public static List<Activity> activityList = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        MApplication.getInstance().addActivity(this);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("设置");
        // Must be assigned before initView, which calls mApplication.isLogin().
        mApplication = MApplication.getInstance();
        initView();
    }

    private void initView() {
        phone = PreferencesUtils.getString(this, "user_phone");
        logoutLayout = (LinearLayout) ViewUtil.findViewById(this, R.id.logout_layout);
        textView5 = (TextView) ViewUtil.findViewById(this, R.id.textView5);
        view1 = (View) ViewUtil.findViewById(this, R.id.view1);
        view = (View) ViewUtil.findViewById(this, R.id.view);
        view3 = (View) ViewUtil.findViewById(this, R.id.view3);
        cachSize = (TextView) ViewUtil.findViewById(this, R.id.cath_size);
        isNotPassword = PreferencesUtils.getBoolean(this, "not_password");
        // When logged out, the logout area and three separator views are hidden.
        if (mApplication.isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        }
        // Measures the whole base directory; the empty-string concatenation turns the returned
        // size into text.
        cachSize.setText("" + FileSizeUtil.getAutoFileOrFilesSize(MApplication.getInstance().getBaseDir().getPath()));
    }

    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        // targetId is unboxed here, so a null id from the dialog would throw a
        // NullPointerException.
        if (targetId.longValue() == CLEAN) {
            if (isDelete) {
                clearBuffer(MApplication.getInstance().getBaseDir());
                DialogUtil.showMessage("清除成功");
            }
        } else if (targetId.longValue() == OUT) {
            if (isDelete) {
                // The request is asynchronous, so the local wipe below runs at once, whatever the
                // server later answers.
                requestLogout();
                MApplication.getInstance().setUser(null);
                PreferencesUtils.putString(this, "api_token", "");
                PreferencesUtils.putString(this, "user_photo", "");
                PreferencesUtils.putString(this, "user_nick_name", "");
                PreferencesUtils.putBoolean(this, "not_password", true);
                PreferencesUtils.putString(this, "user_phone", "");
                PreferencesUtils.putString(this, "user_birthday", "");
                PreferencesUtils.putString(this, "user_sex", "");
                PreferencesUtils.putString(this, "rong_cloud_token", "");
                PreferencesUtils.putString(this, "user_id", "");
                PreferencesUtils.putString(this, "challenge_token", "");
                PreferencesUtils.putString(this, "user_info", "");
                PreferencesUtils.putInt(this, "challenge_times", 0);
                PreferencesUtils.putInt(this, "today_challenge_times", 0);
                PreferencesUtils.putBoolean(this, "isOldData", false);
                PreferencesUtils.putFloat(this, "USER_ACCOUNT_BALANCE", 0);
                PreferencesUtils.putInt(this, "totalcount", 0);
                PreferencesUtils.putFloat(this, "totalkm", 0);
                PreferencesUtils.putFloat(this, "totalcount", 0);
                // The third-party login entries are stored as null rather than as empty strings.
                PreferencesUtils.putString(this, "qq_platform", null);
                PreferencesUtils.putString(this, "qq_name", null);
                PreferencesUtils.putString(this, "qq_uid", null);
                PreferencesUtils.putString(this, "weixin_platform", null);
                PreferencesUtils.putString(this, "weixin_name", null);
                PreferencesUtils.putString(this, "weixin_uid", null);
                MApplication.planObj = null;
                // Runs after api_token has been emptied above.
                MApplication.getInstance().updateApiToken();
                DialogUtil.showMessage("退出成功");
                Intent intent = new Intent(this, LoginFirstActivity.class);
                ViewUtil.startActivity(this, intent);
                SettingActivity.this.finish();
            }
        }
        // Runs for any confirmed dialog. After CLEAN the api folder is already gone, and delete
        // then does nothing, since a missing path is neither a file nor a directory.
        if (isDelete) {
            String s = MApplication.getInstance().getBaseDir().getPath() + "/api";
            delete(new File(s));
        }

    }

    /**
     * Deletes only the images and api subfolders, then shows "0B" without measuring again.
     */
    private void clearBuffer(File baseDir) {
        delete(new File(baseDir.getPath() + "/images"));
        delete(new File(baseDir.getPath() + "/api"));
        cachSize.setText("0B");
    }

    /** 递归删除文件以及文件夹 **/
    public static void delete(File file) {
        // Depth-first recursive delete; the boolean results of File.delete are ignored, so
        // failures pass silently.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null on an I/O error; that case and an empty directory both just
            // try to delete the directory itself.
            if ((childFiles == null) || (childFiles.length == 0)) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            // The directory is deleted only after its children, because File.delete fails on a
            // non-empty directory.
            file.delete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                SettingActivity.this.finish();
                break;
            case R.id.change_phone:
                Intent intentZhanghao = new Intent(this, AccountManageActivity.class);
                ViewUtil.startActivity(this, intentZhanghao);
                break;
            case R.id.change_pwd:
                ViewUtil.startActivity(this, new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.clear_view:
                // Opens the clear-cache confirmation with id CLEAN; the answer arrives through
                // deleteResult.
                final DeleteInfoDialog infoDialog = new DeleteInfoDialog(SettingActivity.this, R.style.InfoDialog,
                                getString(R.string.clean_dialog_text), CLEAN, this);
                infoDialog.show();
                break;
            case R.id.about_view:
                Intent intent2 = new Intent(this, AboutMLSActivity.class);
                ViewUtil.startActivity(this, intent2);
                break;
            case R.id.disclaimer_view:
                Intent intent4 = new Intent(this, StatementActivity.class);
                ViewUtil.startActivity(this, intent4);
                break;
            case R.id.logout_bt:
                // Logged-in users get the logout confirmation with id OUT; others are sent to the
                // login screen instead.
                if (mApplication.isLogin()) {
                    final DeleteInfoDialog infoDialog2 = new DeleteInfoDialog(SettingActivity.this, R.style.InfoDialog,
                                    "你确定要退出登录吗?", OUT, this);
                    infoDialog2.show();
                } else {
                    Intent intent = new Intent(this, LoginFirstActivity.class);
                    ViewUtil.startActivity(this, intent);
                }

                break;

            default:
                break;
        }
    }

    private void requestLogout() {
        // POSTs to /api/user/logout with caching turned off, so the reply comes from the server.
        Http.instance().post("/api/user/logout").isCache(false).run().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                final JSONObject jsonObject = (JSONObject) arguments.get(0);
                try {
                    // A missing "success" key throws JSONException, which is only printed, so
                    // nothing beyond the earlier local wipe happens.
                    isLogOutSuccess = jsonObject.getBoolean("success");
                    if (!isLogOutSuccess) {
                        message = jsonObject.getString("message");
                    } else {
                        MApplication.getInstance().setUser(null);
                        PreferencesUtils.putString(SettingActivity.this, "api_token", "");
                        PreferencesUtils.putString(SettingActivity.this, "user_photo", "");
                        PreferencesUtils.putString(SettingActivity.this, "user_nick_name", "");
                        PreferencesUtils.putBoolean(SettingActivity.this, "not_password", true);
                        PreferencesUtils.putString(SettingActivity.this, "user_phone", "");
                        PreferencesUtils.putString(SettingActivity.this, "user_birthday", "");
                        PreferencesUtils.putString(SettingActivity.this, "user_sex", "");
                        PreferencesUtils.putString(SettingActivity.this, "rong_cloud_token", "");
                        PreferencesUtils.putString(SettingActivity.this, "user_id", "");

                        PreferencesUtils.putString(SettingActivity.this, "user_info", "");
                        PreferencesUtils.putString(SettingActivity.this, "challenge_token", "");
                        PreferencesUtils.putInt(SettingActivity.this, "challenge_times", 0);
                        PreferencesUtils.putInt(SettingActivity.this, "today_challenge_times", 0);
                        PreferencesUtils.putBoolean(SettingActivity.this, "isOldData", false);
                        PreferencesUtils.putFloat(SettingActivity.this, "USER_ACCOUNT_BALANCE", 0);
                        MApplication.planObj = null;
                        MApplication.getInstance().updateApiToken();
                        // Posting to the Handler moves the final cleanup onto the thread the
                        // Handler was created on, normally the main thread.
                        Message msg = handler.obtainMessage();
                        msg.what = LOGOUT;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                isLogOutSuccess = false;
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });

    }

    /**
     * Created during field initialisation without an explicit Looper, so it handles messages on
     * the thread that builds the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOGOUT:
                    if (isLogOutSuccess) {
                        // Stores null here, where the earlier wipes stored empty strings for the
                        // same keys.
                        PreferencesUtils.putString(SettingActivity.this, "user_phone", null);
                        PreferencesUtils.putString(SettingActivity.this, "api_token", null);
                        PreferencesUtils.putString(SettingActivity.this, "user_info", null);
                        PreferencesUtils.putString(SettingActivity.this, "user_nick_name", null);
                        PreferencesUtils.putString(SettingActivity.this, "rong_cloud_token", null);
                        PreferencesUtils.putString(SettingActivity.this, "user_id", null);
                        PreferencesUtils.putInt(SettingActivity.this, "challenge_times", 0);
                        PreferencesUtils.putBoolean(SettingActivity.this, "isOldData", false);
                        PreferencesUtils.putFloat(SettingActivity.this, "USER_ACCOUNT_BALANCE", 0);
                        MApplication.planObj = null;
                        MApplication.getInstance().updateApiToken();
                    } else {
                        // A null message means no server text is available, so nothing is shown.
                        if (message != null) {
                            DialogUtil.showMessage(message);
                        }
                    }
                    break;

                default:
                    break;
            }
            // The base handleMessage is called after the switch, once the LOGOUT handling has
            // finished.
            super.handleMessage(msg);

        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and resume are paired with the page end and pause calls in onPause under the
        // same page name.
        MobclickAgent.onPageStart("设置页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
