package com.seldeno.mls.alipay;

import android.app.Activity;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.model.PayModel;

import org.json.JSONObject;

/**
 * Pays an application's order with Alipay: the signed order string ("orderInfo" in the reply) is fetched
 * from the server with the pay id, then paid through AlipayOrderinfo. A failed fetch reports "fail".
 */
public class Alipay {

    public interface PaySucessOrNot extends AlipayOrderinfo.PaySucessOrNot {
    }

    private final long payId;
    private final AlipayOrderinfo orderinfo;

    public Alipay(Activity activity, long payId, PaySucessOrNot paySucessOrNot) {
        this.payId = payId;
        this.orderinfo = new AlipayOrderinfo(activity, paySucessOrNot);
    }

    public void pay() {
        PayModel.pay(payId, "alipay").done(new ICallback() {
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
