package com.seldeno.mls.wxpay;

import android.content.Context;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.model.PayModel;

import org.json.JSONObject;

/**
 * Pays an application's order with WeChat: the signed pay parameters ("orderInfo" in the reply, as JSON)
 * are fetched from the server with the pay id, then paid through WXpayOrderinfo, which broadcasts the
 * outcome as "WXPAY". A failed fetch broadcasts "fail".
 */
public class WXpay {

    private final long payId;
    private final WXpayOrderinfo orderinfo;

    public WXpay(Context context, long payId) {
        this.payId = payId;
        this.orderinfo = new WXpayOrderinfo(context);
    }

    public void wxpay() {
        PayModel.pay(payId, "wx").done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                JSONObject reply = (JSONObject) arguments.get(0);
                String orderInfo = reply.optString("orderInfo", "");
                if (reply.optBoolean("success", true) && !orderInfo.isEmpty()) {
                    orderinfo.pay(orderInfo);
                } else {
                    orderinfo.report("fail");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                orderinfo.report("fail");
            }
        });
    }
}
