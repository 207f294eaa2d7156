/*
 * Shows whether a phone number, a WeChat account and a QQ account are linked and lets each be
 * linked or unlinked. A non-empty "weixin_platform" or "qq_platform" preference means linked, and
 * each row's text and colour are derived from these preferences on create and restart. A click
 * sets pingtai, then either calls unBind, which asks the server to unlink and clears the stored
 * keys, or starts ShareSDK authorization, whose user-info result reaches the handler as
 * MSG_AUTH_COMPLETE and is sent to the server. The handler reads pingtai to pick the row, so it
 * must be set before either path starts.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.json.JSONUtil;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.ThirdBindModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.TopView;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountManageActivity extends Activity implements View.OnClickListener,
        PlatformActionListener {
    /**
     * Message code the handler treats as a finished unlink; it shares the what space with the
     * MSG_AUTH_* codes 2 to 4, so the values must stay distinct.
     */
    public static final int                 PLATFORM_UNBIND      = 0;
    public static final int                 PLATFORM_BIND        = 1;
    private TopView                         topView;
    private TextView                        shoujiText, weixinText, qqText;
    private TextView                        shoujibind, weixinbind, qqbind;
    private RelativeLayout                  change_phone;
    private MApplication                    mApplication;
    /**
     * Cached preference values; onClick rereads the two platform keys instead of trusting these,
     * since bind and unbind change the preferences later.
     */
    private String                          weixin, qq, phone;
    private String                          weixinUserName, qqUserName;
    private String                          pingtai;                            // platform currently being bound or unbound
    private String                          uidweixin, uidqq;
    /**
     * Per-platform linked flags set by initViews and the handler; onRestart leaves them unchanged.
     */
    private boolean                         bindweixin, bindqq;
    private GifLoadingDialog gifLoadingDialog;
    /**
     * Handler codes for ShareSDK user-info results, posted from onCancel, onError and onComplete.
     */
    private static final int                MSG_AUTH_CANCEL      = 2;
    private static final int                MSG_AUTH_ERROR       = 3;
    private static final int                MSG_AUTH_COMPLETE    = 4;

    /**
     * Built with no Looper, so it runs on the thread that created the activity; the ShareSDK
     * listener methods and unBind's success callback post here so their view updates run on that
     * thread.
     */
    Handler handler                = new Handler() {

                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            // Resets the row chosen by pingtai to the unlinked
                                            // label and colour; pingtai must be non-null here,
                                            // which holds because onClick sets it before unBind
                                            // runs.
                                            case PLATFORM_UNBIND:
                                                if (pingtai.equals("qq")) {
                                                    bindqq = false;
                                                    qqText.setText("");
                                                    qqbind.setText("\u7ed1\u5b9a");
                                                    qqbind.setTextColor(getResources()
                                                            .getColor(R.color.deposit_color));

                                                } else {
                                                    bindweixin = false;
                                                    weixinbind.setText("\u7ed1\u5b9a");
                                                    weixinText.setText("");
                                                    weixinbind.setTextColor(getResources()
                                                            .getColor(R.color.deposit_color));
                                                }

                                                break;
                                            // Cancel and error only show a toast; no server call
                                            // or stored state change follows.
                                            case MSG_AUTH_CANCEL: {
                                                Toast.makeText(AccountManageActivity.this,
                                                          R.string.auth_cancel, Toast.LENGTH_SHORT)
                                                          .show();
                                            }
                                                break;
                                            case MSG_AUTH_ERROR: {
                                                Toast.makeText(AccountManageActivity.this,
                                                          R.string.auth_error, Toast.LENGTH_SHORT)
                                                          .show();
                                            }
                                                break;
                                            case MSG_AUTH_COMPLETE: {
                                                // authorization done: send the platform account to the server
                                                gifLoadingDialog.show();
                                                // msg.obj is the array built in onComplete as {name,
                                                // res, plat}; index 2 is the Platform, whose local
                                                // database supplies the user id, name, token and
                                                // exported data sent to the server.
                                                Platform pf = (Platform) (((Object[]) msg.obj)[2]);
                                                PlatformDb db = pf.getDb();
                                                final String platName = pf
                                                        .getName();
                                                final String platuserid = db.getUserId();
                                                final String platuserName = db.getUserName();
                                                String platjson = db.exportData();
                                                String plattoken = db.getToken();
                                                db.getUserIcon();

                                                // thirdPartyBind returns an object whose done
                                                // callback gets the response and whose fail callback
                                                // runs when the request fails; the loading dialog
                                                // shown above is dismissed in both.
                                                ThirdBindModel
                                                        .thirdPartyBind(platName,
                                                                platuserid, platuserName, platjson,
                                                                plattoken)
                                                        .done(new ICallback() {
                                                            @Override
                                                            public void call(
                                                                    Arguments arguments) {
                                                                System.out.println(arguments);
                                                                gifLoadingDialog.dismiss();
                                                                // The first argument is expected to be the response
                                                                // JSONObject; a missing "success" field reads as
                                                                // false and takes the failure branch.
                                                                JSONObject jsonObjrct = (JSONObject) arguments
                                                                        .get(0);
                                                                Logger.e("user", jsonObjrct.toString());
                                                                if (jsonObjrct
                                                                        .optBoolean("success")) {
                                                                    UserModel userModel = JSONUtil
                                                                            .load(UserModel.class,
                                                                                    jsonObjrct
                                                                                            .optJSONObject("user"));
                                                                    // Storage keys are chosen by platName, the ShareSDK
                                                                    // platform name, compared with "QQ"; any other name
                                                                    // goes to the weixin keys.
                                                                    if (platName.equals("QQ")){
                                                                        PreferencesUtils.putString(
                                                                                AccountManageActivity.this, "qq_platform", platName);
                                                                        PreferencesUtils.putString(
                                                                                AccountManageActivity.this, "qq_name", platuserName);
                                                                    }else{
                                                                        PreferencesUtils.putString(
                                                                                AccountManageActivity.this, "weixin_platform", platName);
                                                                        PreferencesUtils.putString(
                                                                                AccountManageActivity.this, "weixin_name", platuserName);
                                                                    }
                                                                    DialogUtil.showMessage("\u7ed1\u5b9a\u6210\u529f");
                                                                    // Row updates are chosen by pingtai instead, so both
                                                                    // tests agree only when pingtai matches the platform
                                                                    // that was authorized.
                                                                    if (pingtai.equals("qq")) {
                                                                        bindqq = true;
                                                                        // The platform's own user id is stored as qq_uid so
                                                                        // unBind can send it back later.
                                                                        PreferencesUtils
                                                                                .putString(
                                                                                        AccountManageActivity.this,
                                                                                        "qq_uid",
                                                                                        platuserid);
                                                                         qqText.setText(platuserName);
                                                                         qqbind.setText("\u89e3\u7ed1");
                                                                         qqbind.setTextColor(getResources().getColor(R.color.text_color_a));
                                                                    } else {
                                                                        bindweixin = true;
                                                                        weixinText.setText(platuserName);
                                                                        weixinbind.setText("\u89e3\u7ed1");
                                                                        // uidweixin takes the server user model's id, while
                                                                        // weixin_uid below stores the platform user id that
                                                                        // unBind sends.
                                                                        uidweixin = userModel.getId()+"";
                                                                        PreferencesUtils
                                                                                .putString(
                                                                                        AccountManageActivity.this,
                                                                                        "weixin_uid",
                                                                                        platuserid);
                                                                        
                                                                        weixinbind.setTextColor(getResources().getColor(R.color.text_color_a));
                                                                    }
                                                                } else {
                                                                    // Reached when the server replies without success;
                                                                    // nothing is stored and the row keeps its unlinked
                                                                    // state.
                                                                    DialogUtil.showMessage("\u7ed1\u5b9a\u5931\u8d25\uff0c\u8be5\u8d26\u53f7\u5df2\u88ab\u5176\u4ed6\u8d26\u53f7\u7ed1\u5b9a");

                                                                }
                                                            }
                                                        })
                                                        .fail(new ICallback() {
                                                            @Override
                                                            public void call(
                                                                    Arguments arguments) {
                                                                // Request failure: dismiss the dialog and show the
                                                                // network error string; preferences and rows stay
                                                                // unchanged.
                                                                gifLoadingDialog.dismiss();
                                                                DialogUtil.showMessage(getString(R.string.empty_net_text));
                                                            }
                                                        });
                                            }

                                                break;
                                        }
                                        super.handleMessage(msg);
                                    }
                                };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        // Registers this screen in the application's activity list before any view setup.
        MApplication.getInstance().addActivity(this);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("\u8d26\u53f7\u7ba1\u7406");
        mApplication = MApplication.getInstance();
        initViews();
        // Created after initViews; the handler and unBind use it, which only happens after a
        // click, so it exists by then.
        gifLoadingDialog = new GifLoadingDialog(this);
    }

    private void initViews() {
        shoujiText = ViewUtil.findViewById(this, R.id.shouji_text);
        weixinText = ViewUtil.findViewById(this, R.id.weixin_text);
        qqText = ViewUtil.findViewById(this, R.id.qq_text);
        shoujibind = ViewUtil.findViewById(this, R.id.bind_shouji);
        weixinbind = ViewUtil.findViewById(this, R.id.bind_weixin);
        qqbind = ViewUtil.findViewById(this, R.id.bind_qq);
        // Reads the stored phone, platform names and display names that decide each row's state.
        phone = PreferencesUtils.getString(this, "user_phone");
        weixin = PreferencesUtils.getString(this, "weixin_platform");
        qq = PreferencesUtils.getString(this, "qq_platform");
        qqUserName = PreferencesUtils.getString(this,"qq_name");
        weixinUserName = PreferencesUtils.getString(this,"weixin_name");
        // A non-empty phone is masked by replacing characters 3 to 6 with four asterisks, e.g.
        // 13812345678 becomes 138****5678; StringBuilder.replace clamps the end to the length, so
        // 12345 becomes 123****, while a phone shorter than three characters throws.
        if (phone != null&&phone!=""&&!phone.isEmpty()) {
            phone = new StringBuilder(phone).replace(3, 7, "****").toString();
            shoujiText.setText(phone);
            shoujibind.setText("\u89e3\u7ed1");
            shoujibind.setTextColor(getResources()
                    .getColor(R.color.text_color_a));
        } else {
            shoujiText.setText("");
            shoujibind.setText("\u7ed1\u5b9a");
        }

        // A stored platform name marks the account as linked, and the display name saved at bind
        // time fills the row.
        if (weixin != null&&weixin!=""&&!weixin.isEmpty()) {
            bindweixin = true;
            weixinText.setText(weixinUserName);
            weixinbind.setText("\u89e3\u7ed1");
            weixinbind.setTextColor(getResources().getColor(R.color.text_color_a));
        } else {
            weixinText.setText("");
            weixinbind.setText("\u7ed1\u5b9a");
        }
        if (qq != null&&qq!=""&&!qq.isEmpty()) {
            bindqq = true;
            qqText.setText(qqUserName);
            qqbind.setText("\u89e3\u7ed1");
            qqbind.setTextColor(getResources().getColor(R.color.text_color_a));
        } else {
            qqText.setText("");
            qqbind.setText("\u7ed1\u5b9a");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shouji_view:// change phone
                Intent intentshouji = new Intent(this, ChangePhoneActivity.class);
                // Passes "accountManage" as the "from" extra; onRestart refreshes the phone row
                // when this screen comes back.
                intentshouji.putExtra("from", "accountManage");
                ViewUtil.startActivity(this, intentshouji);
                break;
            case R.id.weixin_view:// WeChat
                // Rereads the preference so a bind or unbind finished since the last refresh
                // decides between unlinking and authorizing.
                weixin = PreferencesUtils
                        .getString(this, "weixin_platform");
                // Set before the request starts because the handler and bind callback read it
                // later to pick the row.
                pingtai = "weixin";
                if (weixin != null&&weixin!=""&&!weixin.isEmpty()) {
                    unBind("weixin");
                } else {
                    // Not linked: start ShareSDK authorization; the result arrives through
                    // onComplete, onError or onCancel.
                    Platform pfWinxin = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(pfWinxin);
                }

                break;
            case R.id.qq_view:// QQ
                qq = PreferencesUtils.getString(this, "qq_platform");
                pingtai = "qq";
                if (qq != null&&qq!=""&&!qq.isEmpty()) {
                    unBind("qq");
                } else {
                    Platform pfqq = ShareSDK.getPlatform(QQ.NAME);
                    authorize(pfqq);
                }
                break;
            case R.id.title_back_img: // back
                finish();
                break;

        }
    }

    /**
     * Unbinds a third-party platform account and clears its stored data.
     * 
     * @param platform "qq" or "weixin"
     */
    private void unBind(final String platform) {
        // Sends the stored platform name and platform user id saved by the bind callback for the
        // chosen platform.
        gifLoadingDialog.show();
        String thirdPlatform = "";
        String uid = "";
        if (platform.equals("qq")) {
            thirdPlatform = PreferencesUtils.getString(this, "qq_platform");
            uid = PreferencesUtils.getString(this, "qq_uid");

        } else {
            uid = PreferencesUtils.getString(this, "weixin_uid");
            thirdPlatform = PreferencesUtils.getString(this, "weixin_platform");
        }
            // On success the platform's three keys are set to null, which later checks read as
            // unlinked, and the view reset is posted to the handler as PLATFORM_UNBIND rather than
            // done here.
            ThirdBindModel.thirdPartyUnbind(thirdPlatform,uid)
                    .done(new ICallback() {
                        @Override
                        public void call(Arguments arguments) {
                            gifLoadingDialog.dismiss();
                            JSONObject jsonObjrct = (JSONObject) arguments.get(0);
                            System.out.println(jsonObjrct.optBoolean("success"));
                            if (jsonObjrct.optBoolean("success")) {
                                if (platform.equals("qq")) {
                                    PreferencesUtils.putString(AccountManageActivity.this, "qq_platform", null);
                                    PreferencesUtils.putString(AccountManageActivity.this,"qq_name",null);
                                    PreferencesUtils.putString(AccountManageActivity.this, "qq_uid", null);
                                } else if (platform.equals("weixin")) {
                                    PreferencesUtils.putString(AccountManageActivity.this, "weixin_platform", null);
                                    PreferencesUtils.putString(AccountManageActivity.this,"weixin_name",null);
                                    PreferencesUtils.putString(AccountManageActivity.this, "weixin_uid", null);
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = PLATFORM_UNBIND;
                                handler.sendMessage(msg);

                            } else {
                                // A reply without success leaves the preferences and rows as they
                                // were.
                                Toast.makeText(AccountManageActivity.this, "\u89e3\u7ed1\u5931\u8d25\uff01",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .fail(new ICallback() {
                        @Override
                        public void call(Arguments arguments) {
                            gifLoadingDialog.dismiss();
                            DialogUtil.showMessage(getString(R.string.empty_net_text));
                        }
                    });

    }

    /**
     * Called when the platform returns the user info after authorization.
     * 
     * @param plat
     */
    public void onComplete(Platform plat, int action,
                                      HashMap<String, Object> res) {
        // Only ACTION_USER_INFOR, the action started by showUser in authorize, is forwarded; other
        // actions are only logged.
        Logger.e("resjson",""+action);
        String resjson = JSONUtil.dump(res);
        Logger.e("resjson",resjson);
        if (action == Platform.ACTION_USER_INFOR) {
            Logger.e("json",plat.getDb().exportData());
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // The handler reads this array by index, so its layout {name, res, plat} and the
            // handler must change together.
            msg.obj = new Object[] { plat.getName(), res, plat };
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts the error toast only for the user-info action, but prints the stack trace for every
     * action.
     */
    public void onError(Platform palt, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    public void onCancel(Platform palt, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * The listener must be set before showUser so the result reaches this activity's onComplete,
     * onError or onCancel.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        // prefer the platform's own client for authorization
        plat.SSOSetting(true);
        // request the user info, then drop the cached authorization
        plat.showUser(null);
        plat.removeAccount(true);

    }

    /**
     * Repeats initViews' preference reads and row refresh so changes made elsewhere, such as a new
     * phone, appear on return; unlike initViews it does not set bindweixin or bindqq.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        phone = PreferencesUtils.getString(this, "user_phone");
        weixin = PreferencesUtils.getString(this, "weixin_platform");
        qq = PreferencesUtils.getString(this, "qq_platform");
        qqUserName = PreferencesUtils.getString(this,"qq_name");
        weixinUserName = PreferencesUtils.getString(this,"weixin_name");
        if (phone != null&&phone!=""&&!phone.isEmpty()) {
            phone = new StringBuilder(phone).replace(3, 7, "****").toString();
            shoujiText.setText(phone);
            shoujibind.setText("\u89e3\u7ed1");
            shoujibind.setTextColor(getResources()
                    .getColor(R.color.text_color_a));
        } else {
            shoujiText.setText("");
            shoujibind.setText("\u7ed1\u5b9a");
        }

        if (weixin != null&&weixin!=""&&!weixin.isEmpty()) {
            weixinText.setText(weixinUserName);
            weixinbind.setText("\u89e3\u7ed1");
            weixinbind.setTextColor(getResources().getColor(R.color.text_color_a));
        } else {
            weixinText.setText("");
            weixinbind.setText("\u7ed1\u5b9a");
        }
        if (qq != null&&qq!=""&&!qq.isEmpty()) {
            qqText.setText(qqUserName);
            qqbind.setText("\u89e3\u7ed1");
            qqbind.setTextColor(getResources().getColor(R.color.text_color_a));
        } else {
            qqText.setText("");
            qqbind.setText("\u7ed1\u5b9a");
        }
        
    }
}
