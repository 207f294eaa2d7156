package com.seldeno.mls.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays a signed Alipay order string. PayTask blocks, so it runs on its own thread; the outcome is passed
 * to the caller on the main thread as payStatus(status, true), status being "success" (9000),
 * "process" (8000, 6004), "cancel" (6001) or "fail".
 */
public class AlipayOrderinfo {

    public interface PaySucessOrNot {
        void payStatus(String status, boolean isPay);
    }

    private final Activity activity;
    private final PaySucessOrNot paySucessOrNot;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AlipayOrderinfo(Activity activity, PaySucessOrNot paySucessOrNot) {
        this.activity = activity;
        this.paySucessOrNot = paySucessOrNot;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                report(statusOf(result.get("resultStatus")));
            }
        }).start();
    }

    void report(final String status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                paySucessOrNot.payStatus(status, true);
            }
        });
    }

    private static String statusOf(String resultStatus) {
        if ("9000".equals(resultStatus)) {
            return "success";
        } else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
            return "process";
        } else if ("6001".equals(resultStatus)) {
            return "cancel";
        }
        return "fail";
    }
}
