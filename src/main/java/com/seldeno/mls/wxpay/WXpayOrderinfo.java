/*
 * Turns the JSON pay parameters into a PayReq, sends it through the WeChat open SDK, and catches
 * the SDK's response broadcast with a one-shot receiver that passes the intent back to the SDK,
 * which then calls onResp. Malformed JSON, a refused send and each pay response end in report,
 * which broadcasts the result tag within this app.
 */
package com.seldeno.mls.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a WeChat order given as the JSON of its signed pay parameters (appid, partnerid, prepayid,
 * noncestr, timestamp, package, sign). WeChat's answer is broadcast as action "WXPAY" with extra "tag":
 * "success", "cancal" (user cancelled) or "fail".
 */
public class WXpayOrderinfo implements IWXAPIEventHandler {

    private final Context context;

    public WXpayOrderinfo(Context context) {
        // Keeps the application context so the receiver and broadcasts do not depend on the
        // calling screen; the given context is used only when no application context is available.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void pay(String orderInfo) {
        final PayReq req = new PayReq();
        // Any missing key throws JSONException; then "fail" is reported and nothing is registered
        // or sent.
        try {
            JSONObject json = new JSONObject(orderInfo);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            report("fail");
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        // The app id is registered with the id taken from the order itself.
        api.registerApp(req.appId);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes the receiver handle only one response; unregistering
                // it a second time would throw IllegalArgumentException.
                context.unregisterReceiver(this);
                api.handleIntent(intent, WXpayOrderinfo.this);
            }
        };
        IntentFilter filter = new IntentFilter(ConstantsAPI.ACTION_RESP);
        // API level 33 and up use the overload that takes a RECEIVER_NOT_EXPORTED flag; older
        // levels use the plain two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // The receiver is registered before the request is sent so an early response is not
        // missed; when sendReq returns false it is removed again here.
        if (!api.sendReq(req)) {
            context.unregisterReceiver(receiver);
            report("fail");
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat sends no requests to a pay order.
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored and broadcast nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            report(resp.errCode == BaseResp.ErrCode.ERR_OK ? "success"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancal" : "fail");
        }
    }

    void report(String tag) {
        Intent intent = new Intent("WXPAY");
        // Setting the package limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("tag", tag);
        context.sendBroadcast(intent);
    }
}
