/*
 * Runs the payment-method choice for one order: it reads the order id, amount and reward type from
 * the launching intent, shows the account balance, and sends the user's chosen method (balance,
 * WeChat or Alipay) to the server for a payment certification. Server replies are posted to a
 * main-thread Handler, which either starts the Alipay or WeChat client with the returned order
 * info or, for balance payment, checks for an "ok" reply. Alipay results come back through
 * payStatus, and WeChat results through a "WXPAY" broadcast caught by an inner receiver. On
 * success it finishes activities through MApplication and sends a reward broadcast whose action
 * was fixed in onCreate from the reward type.
 */
package com.seldeno.mls.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.alipay.AlipayOrderinfo;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.PayCertificationModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.seldeno.mls.view.TopView;
import com.seldeno.mls.wxpay.WXpayOrderinfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements PaySucessOrNot so that AlipayOrderinfo, which is given this activity as the listener,
 * reports its result through payStatus.
 */
public class SelectPayActivity extends AppCompatActivity implements View.OnClickListener,
        AlipayOrderinfo.PaySucessOrNot {
    /**
     * Amount to pay, taken from the intent; compared against accountBalance to decide whether the
     * balance option is allowed.
     */
    private double money;
    private String orderId;
    private TopView topView;
    /**
     * Reward type from the intent's "type" extra: 1, 2 or 3 choose the action of intentReward, and
     * any other value leaves that intent without an action.
     */
    private int rewardType;
    private float accountBalance;
    private TextView accountBalanceText;
    /**
     * Payment method of the most recent tap; the Handler reads it only when the server reply
     * arrives, so a later tap changes how an earlier pending reply is handled.
     */
    private String type;
    private PayCertificationModel payCertificationModel;
    private String orderInfo;
    private static final int PAY = 1;
    private Intent intentReward;
    private WXPAYBroadcastReceiver wxpayBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_paymodle);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("选择支付方式");
        MApplication.getInstance().addActivity(this);
        // initData must run before initView, because initView compares money against the balance.
        initData();
        initView();
        initReceiver();
        intentReward = new Intent();
        // Example: a launching intent with type 2 gives the action "com.seldeno.rewardgroup"; a
        // missing extra gives 0, so no action is set.
        if (rewardType == 1) {
            intentReward.setAction("com.seldeno.rewardactivities");
        } else if (rewardType == 2) {
            intentReward.setAction("com.seldeno.rewardgroup");
        } else if (rewardType == 3) {
            intentReward.setAction("com.seldeno.attendchallenge");
        }
    }

    private void initView() {
        // Shows the cached balance at once, defaulting to 0 when nothing is stored, so any
        // positive amount reads as insufficient until the refresh below arrives.
        accountBalance = PreferencesUtils
                        .getFloat(MApplication.getInstance(), "USER_ACCOUNT_BALANCE", 0);
        accountBalanceText = (TextView) findViewById(R.id.account_balance);
        if (money > accountBalance) {
            accountBalanceText.setText("余额不足");
        } else {
            accountBalanceText.setText(DecimalFormatUtil.formatDecimal(accountBalance) + "元");
        }
        // Refreshes the balance asynchronously; the label is set inside runOnUiThread because the
        // callback may not run on the main thread, and the fresh balance and phone are written
        // back to preferences.
        UserModel.get().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                final UserModel user = (UserModel) arguments.get(0);
                // Updated before the UI post, so onClick's balance check uses the server value as
                // soon as the callback has run.
                accountBalance = (float) user.getAccountBalance();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (money > user.getAccountBalance()) {
                            accountBalanceText.setText("余额不足");
                        } else {
                            accountBalanceText.setText(DecimalFormatUtil.formatDecimal(user.getAccountBalance()) + "元");
                        }
                        PreferencesUtils
                                        .putFloat(MApplication.getInstance(), "USER_ACCOUNT_BALANCE",
                                                        (float) user.getAccountBalance());
                        PreferencesUtils.putString(MApplication.getInstance(), "user_phone",
                                        user.getMobileNumber());
                    }
                });
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // Defaults to 0 when the extra is missing.
        money = intent.getDoubleExtra("money", 0);
        rewardType = intent.getIntExtra("type", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                SelectPayActivity.this.finish();
                break;
            case R.id.event_layout1:
                type = "account_balance";
                // Example: money 12.5 with accountBalance 10.0 shows the insufficient-balance
                // message and sends no request; with 15.0 the request goes out.
                if (money > accountBalance) {
                    DialogUtil.showMessage("余额不足");
                } else {
                    getNetMessage(orderId, type);
                }
                break;
            case R.id.event_layout2:
                // WeChat and Alipay skip the balance check and always ask the server.
                type = "wx";
                getNetMessage(orderId, type);
                break;
            case R.id.event_layout3:
                type = "alipay";
                getNetMessage(orderId, type);
                break;

            default:
                break;
        }
    }

    /**
     * Asks the server for a certification for this order and method. Success hands the model to
     * the Handler as a PAY message, so the payment step runs on the main thread; failure only
     * shows a message.
     */
    private void getNetMessage(String orderId, String type) {
        PayCertificationModel.getPayCertification(orderId, type)
                        .done(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {
                                final PayCertificationModel payCertificationModel = (PayCertificationModel) arguments
                                                .get(0);
                                Message msg = new Message();
                                msg.what = PAY;
                                msg.obj = payCertificationModel;
                                handler.sendMessage(msg);
                            }
                        })
                        .fail(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {
                                DialogUtil.showMessage("支付失败");
                            }
                        });
    }

    /**
     * Created without an explicit Looper during field initialisation, so it is bound to the thread
     * that builds the activity, normally the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY:
                    PayCertificationModel payCertificationModel = (PayCertificationModel) msg.obj;
                    // A null model or a null or empty orderInfo is ignored without any message.
                    if (payCertificationModel != null
                            && payCertificationModel.getOrderInfo() != null
                            && !"".equals(payCertificationModel.getOrderInfo())) {
                        orderInfo = payCertificationModel.getOrderInfo();
                        // type is never null here, because onClick sets it before getNetMessage is
                        // called.
                        if (type.equals("alipay")) {
                            final AlipayOrderinfo alipay = new AlipayOrderinfo(SelectPayActivity.this,
                                    SelectPayActivity.this);
                            alipay.pay(orderInfo);
                        }
                        if (type.equals("wx")) {
                            WXpayOrderinfo wxpay = new WXpayOrderinfo(SelectPayActivity.this);
                            wxpay.pay(orderInfo);

                        }
                        // For balance payments the server's orderInfo is the result itself: "ok"
                        // means the payment went through, and any other text shows the failure
                        // message while the screen stays open.
                        if ((type.equals("account_balance")) && (payCertificationModel.getOrderInfo().equals("ok"))) {
                            MApplication.getInstance().finishActivity();
                            sendBroadcast(intentReward);
                            SelectPayActivity.this.finish();

                        } else if ((type.equals("account_balance")) && (!payCertificationModel.getOrderInfo().equals("ok"))) {
                            DialogUtil.showMessage("支付失败");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Alipay result callback. It does nothing when isPay is false. "success" records analytics,
     * sets MApplication.PAY, closes activities, sends the reward broadcast and finishes; "process"
     * only shows a pending message; "fail" and "cancel" clear PAY and leave the screen open.
     */
    @Override
    public void payStatus(final String status, boolean isPay) {
        if (isPay) {
            if ("success".equals(status)) {
                MobclickAgent.onEvent(this, "plan_pay");
                MApplication.getInstance().finishActivity();
                MApplication.PAY = true;
                MApplication.getInstance().finishActivity();
                sendBroadcast(intentReward);
                finish();
            } else if ("process".equals(status)) {
                DialogUtil.showMessage("支付结果确认中");
            } else if ("fail".equals(status)) {
                DialogUtil.showMessage("支付失败");
                MApplication.PAY = false;
            } else if ("cancel".equals(status)) {
                DialogUtil.showMessage("支付已取消");
                MApplication.PAY = false;
            }

        }
    }

    /**
     * Receives the WeChat payment result, which is relayed as a "WXPAY" broadcast carrying a "tag"
     * extra.
     */
    private class WXPAYBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("WXPAY".equals(action)) {
                String tag = intent.getStringExtra("tag");

                if ("success".equals(tag)) {
                    MobclickAgent.onEvent(SelectPayActivity.this, "plan_pay");
                    MApplication.PAY = true;
                    MApplication.getInstance().finishActivity();
                    sendBroadcast(intentReward);
                    // Unregisters and nulls the field so that onDestroy does not unregister it a
                    // second time, which Android rejects with an IllegalArgumentException.
                    unregisterReceiver(wxpayBroadcastReceiver);
                    wxpayBroadcastReceiver = null;
                    finish();
                } else if ("cancal".equals(tag)) {
                    // Non-success tags clear PAY and keep the activity open so that another method
                    // can be tried.
                    MApplication.PAY = false;
                    DialogUtil.showMessage("支付已取消");
                } else if ("fail".equals(tag)) {
                    MApplication.PAY = false;
                    DialogUtil.showMessage("支付失败");
                }
            }
        }
    }

    /**
     * Registered in onCreate, so WeChat results are heard for the activity's whole lifetime.
     */
    private void initReceiver() {
        wxpayBroadcastReceiver = new WXPAYBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WXPAY");
        registerReceiver(wxpayBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the success path has already unregistered the
        // receiver.
        if (wxpayBroadcastReceiver != null) {
            unregisterReceiver(wxpayBroadcastReceiver);
            wxpayBroadcastReceiver = null;
        }
        super.onDestroy();
    }
}
