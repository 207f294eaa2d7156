/*
 * Signs a user in, either with a phone number and password or through WeChat, QQ or Weibo via
 * ShareSDK. On the password path, onClick calls loginVerication, then requestLogin, whose async
 * result is posted to the handler as LOGIN. On the social path, authorize registers this activity
 * as the platform listener, and onComplete, onError and onCancel post MSG_AUTH_* messages to the
 * same handler. The handler saves the returned profile to preferences, sets the application user
 * and picks the next screen. gifLoadingDialog is shown before each request and dismissed on
 * success, server error and network failure.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.json.JSONUtil;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.LoginUseModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.AsyncImageLoader;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ValidformUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.LoadingDialog;
import com.seldeno.mls.view.TopView;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance serves three roles: click listener for the screen, ShareSDK listener for
 * authorization results, and result callback for the register prompt dialog.
 */
public class LoginActivity extends Activity implements View.OnClickListener,
        PlatformActionListener, DeleteInfoDialog.DeleteInfoDialogResult {
    private TopView topView;
    private EditText userNameView;
    private EditText passWordView;
    private ImageView iv_del;
    private ImageView tengxun;
    /**
     * Trimmed phone text from the last loginVerication. The LOGIN handler stores it as
     * "user_phone", and deleteResult passes it to registration as PHONE_NUMBER.
     */
    private String userName;
    /**
     * Set to a short platform code each time a social login button is clicked, before authorize
     * runs.
     */
    private String pingtai;
    private String passWord;
    private UserModel userModel;
    private LinearLayout linearLayout;
    private LinearLayout linear;
    private LoadingDialog progress;
    /**
     * Written by the requestLogin success callback just before the LOGIN message is posted. The
     * handler reads it, so the assignment must come before sendMessage.
     */
    private LoginUseModel longinUseModel;
    private long lastBackPressedAt;

    /**
     * Handler message codes. LOGIN and LOAD share the switch with the MSG_AUTH_* codes, so all
     * five values (0 to 4) must stay distinct.
     */
    private static final int LOGIN = 0;
    private static final int LOAD = 1;

    /**
     * Dialog target ids. dialogRegister passes REGISTERRIGHTNOW to DeleteInfoDialog, and
     * deleteResult compares the id it gets back against these two to tell which prompt answered.
     */
    private long REGISTERRIGHTNOW = 2;
    private long CANCEL = 3;

    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * Shared busy indicator. requestLogin and the MSG_AUTH_COMPLETE branch show it, and every
     * result branch dismisses it.
     */
    private GifLoadingDialog gifLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Built before anything can trigger a request, because requestLogin and the handler call
        // show and dismiss on it without a null check.
        gifLoadingDialog = new GifLoadingDialog(this);
        initView();
        // Empties the application's shared activity list first, so after addActivity this screen
        // starts the list again.
        MApplication.activityList.clear();
        MApplication.getInstance().addActivity(this);
    }

    private void initView() {
        linear = (LinearLayout) findViewById(R.id.linear);
        userNameView = ViewUtil.findViewById(this, R.id.user_name);
        passWordView = ViewUtil.findViewById(this, R.id.user_pwd);
        iv_del = ViewUtil.findViewById(this, R.id.del);
        topView = ViewUtil.findViewById(this, R.id.top_title1);
        topView.setTitleBackVisiable();
        topView.setTitleRegisterVisiable();
        topView.setTitleText("使用M+账户登录");
        tengxun = ViewUtil.findViewById(this, R.id.tengxun);
        // Only afterTextChanged does work. It keeps the clear button in step with the field,
        // including when the del button sets the text to "".
        userNameView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // show the clear button only when there is text to clear
                if (userNameView.getText().length() == 0) {
                    iv_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The three social buttons do not log in directly:
        // they start authorization, and the outcome arrives later through onComplete, onError or
        // onCancel.
        switch (view.getId()) {
            case R.id.del:
                // Setting empty text fires the watcher, which then hides this same del button.
                userNameView.setText("");
                break;
            case R.id.title_back_img:
                finish();
                break;
            case R.id.login_bt:
                // Records a "user_login" analytics event before validation, so the event counts
                // attempts, including ones that fail validation.
                MobclickAgent.onEvent(this, "user_login");
                loginVerication();
                break;
            case R.id.forgetpwd_text:
                Intent intent1 = new Intent(this, RetrievePwdActivity.class);
                ViewUtil.startActivity(this, intent1);
                break;
            case R.id.fastlogin_text:
                Intent intent2 = new Intent(this, FastLoginActivity.class);
                ViewUtil.startActivity(this, intent2);
                break;
            case R.id.weixin:
                MobclickAgent.onEvent(this, "user_login");
                pingtai = "wx";
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.tengxun:
                MobclickAgent.onEvent(this, "user_login");
                pingtai = "qq";
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq);
                break;
            case R.id.weibo:
                pingtai = "wb";
                Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(wb);
                break;
            case R.id.title_register:
                // Adds this activity to the application's list again before opening registration.
                MApplication.getInstance().addActivity(this);
                Intent intent = new Intent(this, RegisterFirstActivity.class);
                ViewUtil.startActivity(this, intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks in a fixed order: empty fields first, then phone format through ValidformUtil. Only
     * input that passes both reaches the network. For example, a password of "   " trims to empty
     * and shows the empty-field message without a request.
     */
    private void loginVerication() {
        userName = userNameView.getText().toString().trim();
        passWord = passWordView.getText().toString().trim();
        if (userName.isEmpty() || passWord.isEmpty()) {
            DialogUtil.showMessage("用户名或密码不能为空");
        } else if (!ValidformUtil.isMobileNo(userName)) {
            DialogUtil.showMessage("请输入正确的手机号");
        } else {
            requestLogin(userName, passWord);
        }
    }

    /**
     * Created on the main thread with the activity, so the login and authorization callbacks are
     * all handled on that thread whatever thread posted them.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Result of password login, read from longinUseModel, which requestLogin set
                // before posting this message.
                case LOGIN: {
                    gifLoadingDialog.dismiss();
                    if (longinUseModel.isSuccess()) {
                        userModel = longinUseModel.getUser();
                        MApplication.getInstance().setUser(userModel);
                        // Saves the profile to preferences. "user_phone" takes the number the user
                        // typed, not the server's mobile number, and "not_password" is always
                        // false on this path because a password was used.
                        PreferencesUtils.putString(LoginActivity.this, "user_name", userModel.getMobileNumber());
                        PreferencesUtils.putString(LoginActivity.this, "user_nick_name", userModel.getNickname());
                        PreferencesUtils.putString(LoginActivity.this, "user_phone", userName);
                        PreferencesUtils.putString(LoginActivity.this, "api_token", userModel.getApiToken());
                        PreferencesUtils.putString(LoginActivity.this, "rong_cloud_token", userModel.getRongCloudToken());
                        PreferencesUtils.putBoolean(LoginActivity.this, "not_password", false);
                        PreferencesUtils.putString(LoginActivity.this, "user_weight", userModel.getBodyWeight());
                        PreferencesUtils.putString(LoginActivity.this, "user_height", userModel.getHeight());
                        PreferencesUtils.putString(LoginActivity.this, "user_id", "" + userModel.getId());
                        Logger.e("user", userModel.toString());
                        // Called after api_token is saved and the user is set on the application.
                        MApplication.getInstance().updateApiToken();
                        DialogUtil.showMessage("登录成功");
                        // Reports this device's push client id to the server; the result is
                        // ignored.
                        UserModel.updateUser("pushClientId", PushManager.getInstance().getClientid(LoginActivity.this)).done(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {

                            }
                        });
                        // Chooses the next screen. A null weight or height goes to
                        // UserSexActivity, and nonzero weight and height plus an image URL go to
                        // MainActivity. Anything else, for example weight "0" with height "170",
                        // goes to UserOtherActivity. Both non-main screens get from=login.
                        if (userModel.getBodyWeight() == null || userModel.getHeight() == null) {
                            Intent intentinfo = new Intent(LoginActivity.this, UserSexActivity.class);
                            intentinfo.putExtra("from", "login");
                            ViewUtil.startActivity(LoginActivity.this, intentinfo);
                        } else if (Float.parseFloat(userModel.getBodyWeight()) != 0 && Float.parseFloat(userModel.getHeight()) != 0 && userModel.getImageUrl() != null) {
                            Intent intentmain = new Intent(LoginActivity.this, MainActivity.class);
                            ViewUtil.startActivity(LoginActivity.this, intentmain);
                        } else {
                            Intent intentother = new Intent(LoginActivity.this, UserOtherActivity.class);
                            intentother.putExtra("from", "login");
                            ViewUtil.startActivity(LoginActivity.this, intentother);
                        }
                        // Finishes only after the next screen has been started, so Back from there
                        // does not return to login.
                        finish();
                    } else if (longinUseModel.getCode() == 10012) {
                        dialogRegister();
                    } else if (longinUseModel.getCode() == 10007) {
                        DialogUtil.showMessage("密码输入错误，请重新输入");
                    } else {
                        DialogUtil.showMessage(longinUseModel.getMessage());
                    }
                    break;
                }
                // Expects msg.obj to be a Bitmap and uploads it as bytes through
                // UserModel.setAvatar. The returned model is not used; only a network failure is
                // shown.
                case LOAD: {
                    Bitmap photo = (Bitmap) msg.obj;
                    UserModel.setAvatar(FileUtils.Bitmap2Bytes(photo)).done(new ICallback() {
                        @Override
                        public void call(Arguments arguments) {
                            UserModel model = (UserModel) arguments.get(0);
                        }
                    }).fail(new ICallback() {
                        @Override
                        public void call(Arguments arguments) {
                            DialogUtil.showMessage(getString(R.string.empty_net_text));
                        }
                    });
                    break;
                }
                case MSG_AUTH_CANCEL:
                    // 取消授权
                    Toast.makeText(LoginActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_AUTH_ERROR:
                    // 授权失败
                    Toast.makeText(LoginActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                    break;
                // A user-info result from onComplete. msg.obj is the array {platform name, result
                // map, Platform}, and only index 2 is read here.
                case MSG_AUTH_COMPLETE:
                    // 授权成功
                    gifLoadingDialog.show();
                    Toast.makeText(LoginActivity.this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                    Object[] objs = (Object[]) msg.obj;
                    Platform platform = (Platform) objs[2];
                    // The platform's stored credentials and profile are copied into finals,
                    // because the nested success, thread and image callbacks below all need them.
                    final PlatformDb platDB = platform.getDb();
                    final String platName = platform.getName();
                    final String platuserid = platDB.getUserId();
                    final String platuserName = platDB.getUserName();
                    final String platjson = platDB.exportData();
                    final String plattoken = platDB.getToken();
                    final String userImage = platDB.getUserIcon();

                    // Sends the platform name, user id, user name, exported data and token to the
                    // server. The JSON reply is handled on success; the fail callback handles
                    // network errors.
                    LoginUseModel.thirdPartyLogin(platName, platuserid, platuserName, platjson, plattoken).done(new ICallback() {
                        @Override
                        public void call(final Arguments arguments) {
                            final JSONObject jsonObject = (JSONObject) arguments.get(0);

                            if (jsonObject.optBoolean("success")) {
                                // The "user" object of the reply is mapped to UserModel, then
                                // saved much like the password path. Here, though, "not_password"
                                // comes from the server, and the phone keys use the server's
                                // mobile number.
                                UserModel user = JSONUtil.load(UserModel.class, jsonObject.optJSONObject("user"));
                                final String token = user.getApiToken();
                                PreferencesUtils.putBoolean(LoginActivity.this, "not_password", user.isNotPassword());
                                PreferencesUtils.putString(LoginActivity.this, "user_name", user.getMobileNumber());
                                PreferencesUtils.putString(LoginActivity.this, "user_phone", user.getMobileNumber());
                                PreferencesUtils.putString(LoginActivity.this, "user_info", user.getImageUrl());
                                PreferencesUtils.putString(LoginActivity.this, "user_nick_name", user.getNickname());
                                PreferencesUtils.putString(LoginActivity.this, "user_birthday", user.getBirthday());
                                PreferencesUtils.putString(LoginActivity.this, "rong_cloud_token", user.getRongCloudToken());
                                PreferencesUtils.putString(LoginActivity.this, "user_weight", user.getBodyWeight());
                                PreferencesUtils.putString(LoginActivity.this, "user_height", user.getHeight());
                                PreferencesUtils.putString(LoginActivity.this, "api_token", token);
                                PreferencesUtils.putString(LoginActivity.this, "user_id", user.getId() + "");
                                System.out.println(platName);
                                // Only QQ and WeChat logins also record a platform marker and
                                // nickname under their own keys. A Weibo login saves just the
                                // common fields.
                                if (platName.equals("QQ")) {
                                    PreferencesUtils.putString(LoginActivity.this, "qq_platform", platName);
                                    PreferencesUtils.putString(LoginActivity.this, "qq_name", user.getNickname());
                                } else if (platName.equals("Wechat")) {
                                    PreferencesUtils.putString(LoginActivity.this, "weixin_platform", platName);
                                    PreferencesUtils.putString(LoginActivity.this, "weixin_name", user.getNickname());
                                }
                                MApplication.getInstance().updateApiToken();
                                MApplication.getInstance().setUser(user);
                                gifLoadingDialog.dismiss();
                                DialogUtil.showMessage("登录成功");
                                // Accounts with no phone are sent to VerifyPhoneActivity with the
                                // same five platform values. The routing block below then starts
                                // no other screen for them.
                                if (user.isNotPhone()) {
                                    Intent intentphone = new Intent(LoginActivity.this, VerifyPhoneActivity.class);
                                    intentphone.putExtra("platName", platName);
                                    intentphone.putExtra("platuserid", platuserid);
                                    intentphone.putExtra("platuserName", platuserName);
                                    intentphone.putExtra("platjson", platjson);
                                    intentphone.putExtra("plattoken", plattoken);
                                    ViewUtil.startActivity(LoginActivity.this, intentphone);
                                }

                                // Runs off the main thread. It downloads the platform avatar with
                                // a file cache in the app base dir, uploads it if a bitmap came
                                // back and saves the new image URL, then reports the push client
                                // id. The activity finishes without waiting for any of this.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AsyncImageLoader asyncImageLoader = new AsyncImageLoader(getApplicationContext());
                                        asyncImageLoader.setCache2File(true);
                                        asyncImageLoader.setCachedDir(MApplication.getBaseDir().getAbsolutePath());
                                        asyncImageLoader.downloadImage(userImage, true, new AsyncImageLoader.ImageCallback() {
                                            @Override
                                            public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
                                                if (imageDrawable != null) {
                                                    UserModel.setAvatar(FileUtils.Bitmap2Bytes(imageDrawable)).done(new ICallback() {
                                                        @Override
                                                        public void call(Arguments arguments) {
                                                            UserModel user = (UserModel) arguments.get(0);
                                                            PreferencesUtils.putString(LoginActivity.this, "user_info", user.getImageUrl());
                                                        }
                                                    }).fail(new ICallback() {
                                                        @Override
                                                        public void call(Arguments arguments) {
                                                            DialogUtil.showMessage(getString(R.string.empty_net_text));
                                                        }
                                                    });
                                                }

                                            }
                                        });

                                        UserModel.updateUser("pushClientId", PushManager.getInstance().getClientid(LoginActivity.this)).done(new ICallback() {
                                            @Override
                                            public void call(Arguments arguments) {

                                            }
                                        });
                                    }
                                }).start();
                                // For accounts with a phone, weight and height both present,
                                // nonzero, with an image URL, lead to MainActivity. Any other
                                // case, for example height "0", leads to UserSexActivity. Unlike
                                // the password path, no "from" extra is added here.
                                if (user.isNotPhone()) {
                                    // VerifyPhoneActivity was started above and stays on top.
                                } else if (user.getBodyWeight() != null && user.getHeight() != null) {
                                    if (Float.parseFloat(user.getBodyWeight()) != 0 && Float.parseFloat(user.getHeight()) != 0 && user.getImageUrl() != null) {
                                        Intent intent5 = new Intent(LoginActivity.this, MainActivity.class);
                                        ViewUtil.startActivity(LoginActivity.this, intent5);
                                    } else {
                                        Intent intent4 = new Intent(LoginActivity.this, UserSexActivity.class);
                                        ViewUtil.startActivity(LoginActivity.this, intent4);
                                    }
                                } else {
                                    Intent intentinfo = new Intent(LoginActivity.this, UserSexActivity.class);
                                    ViewUtil.startActivity(LoginActivity.this, intentinfo);
                                }
                                // Runs on every success branch, including the phone-verification
                                // one, so login is removed from the back stack.
                                finish();
                            } else {
                                gifLoadingDialog.dismiss();
                                String message = jsonObject.optString("message");
                                int code = jsonObject.optInt("code");
                                // Code 10014 also opens VerifyPhoneActivity with the platform
                                // values. The server message is then shown for this and every
                                // other failure code.
                                if (code == 10014) {
                                    Intent intentphone = new Intent(LoginActivity.this, VerifyPhoneActivity.class);
                                    intentphone.putExtra("platName", platName);
                                    intentphone.putExtra("platuserid", platuserid);
                                    intentphone.putExtra("platuserName", platuserName);
                                    intentphone.putExtra("platjson", platjson);
                                    intentphone.putExtra("plattoken", plattoken);
                                    startActivity(intentphone);
                                }
                                DialogUtil.showMessage(message);
                            }
                        }
                    }).fail(new ICallback() {
                        @Override
                        public void call(Arguments arguments) {
                            gifLoadingDialog.dismiss();
                            DialogUtil.showMessage(getString(R.string.empty_net_text));
                        }
                    });
                    break;
                default:
                    break;
            }
            // Passes the message on to Handler's default handling after the case has run.
            super.handleMessage(msg);
        }
    };

    /**
     * The success callback only stores the model and posts LOGIN. Saving data and moving to the
     * next screen happen in the handler. The fail callback dismisses the dialog itself, because no
     * message is posted on that path.
     */
    public void requestLogin(String phone, String password) {
        gifLoadingDialog.show();
        LoginUseModel.getLoginUseModel(phone, password).done(new ICallback() {
            @Override
            public void call(final Arguments arguments) {
                longinUseModel = (LoginUseModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                msg.what = LOGIN;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                gifLoadingDialog.dismiss();
                DialogUtil.showMessage(getResources().getString(
                        R.string.empty_net_text));
            }
        });
    }

    /**
     * Registers this activity for callbacks and requests the user's profile through
     * showUser(null). That request is why the listener methods below react only to
     * Platform.ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
        plat.removeAccount(true);
        plat.removeAccount(true);
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Logger.e("resjson", action + "");

        String resjson = JSONUtil.dump(res);
        Logger.e("resjson", resjson);

        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{plat.getName(), res, plat};
            handler.sendMessage(msg);

        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (i == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (i == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * On ACTION_DOWN outside the focused text field, hides the soft keyboard and moves focus to
     * the outer layout so the cursor leaves the field. Then it dispatches normally. For every
     * other action, the window gets the event first, and onTouchEvent runs only if the window does
     * not consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    linear.requestFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                dispatchTouchEvent = true;
            } else {
                dispatchTouchEvent = onTouchEvent(ev);
            }
        }
        return dispatchTouchEvent;
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window rectangle. The
     * comparisons are strict, so a point on the edge counts as outside. Example: a field at left
     * 40, top 200, size 600x100. A touch at (50,250) returns false; one at (50,350) returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean flag = false;
        if (v instanceof EditText && v != null) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page-start and onResume calls here pair with the page-end and onPause
        // calls in onPause, so time on this screen is recorded.
        MobclickAgent.onPageStart("登录页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");
        MobclickAgent.onPause(this);
    }

    /**
     * Shows a confirm dialog tagged with REGISTERRIGHTNOW and this activity as its callback; the
     * answer arrives in deleteResult.
     */
    public void dialogRegister() {
        DeleteInfoDialog infoDialog3 = new DeleteInfoDialog(this,
                R.style.InfoDialog, "该手机号尚未注册,是否注册M+运动?", "立即注册", REGISTERRIGHTNOW, this);
        infoDialog3.show();

    }

    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        if (targetId == REGISTERRIGHTNOW) {
            if (isDelete) {
                Intent register = new Intent(this, RegisterFirstActivity.class);
                register.putExtra("PHONE_NUMBER", userName);
                ViewUtil.startActivity(this, register);
            }
        } else if (targetId == CANCEL) {
            if (isDelete) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back key press finishes the activity directly and returns false. Every other key goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
