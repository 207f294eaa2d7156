// Stand-in for the Alipay SDK's PayTask: billing. Like the real one it must be called off the main thread
// and blocks until the payer is done; the stand-in's payer never pays, so it answers resultStatus "6001"
// (user cancelled), or "4000" for an empty order. Only a test may set answerPaidForTest to get "9000"; then,
// as the provider does, the order's notify_url (if it names one) is first told that the order is paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static volatile boolean answerPaidForTest = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("PayTask must not run on the main thread");
        }
        Map<String, String> result = new HashMap<String, String>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
        } else if (answerPaidForTest && !activity.isFinishing()) {
            notifyPaid(orderInfo);
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }

    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (order.containsKey("notify_url")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(("trade_status=TRADE_SUCCESS&out_trade_no=" + order.get("out_trade_no") + "&total_amount="
                        + order.get("total_amount")).getBytes("UTF-8"));
                out.close();
                connection.getResponseCode();
            }
        } catch (Exception e) {
            // The provider retries later; the stand-in does not.
        }
    }
}
