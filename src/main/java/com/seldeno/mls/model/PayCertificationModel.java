/*
 * Fetches the payment order info for one order and pay type. getPayCertification posts to a URL
 * built from the order id, with the type as a parameter, and the shared decoder turns the reply
 * into success, message and orderInfo.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Pay order info for one order and pay type (alipay, wx or account_balance).
 */
public class PayCertificationModel implements Serializable {

    private static IContentDecoder<PayCertificationModel> decoder = new IContentDecoder.BeanDecoder<PayCertificationModel>(PayCertificationModel.class);

    private boolean success;
    private String message;
    /**
     * orderInfo is kept as a single string and is not parsed or checked here.
     */
    private String orderInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * An uncached POST: orderId goes into the URL path and type goes in as a parameter.
     */
    public static IPromise getPayCertification(String orderId, String type) {
        return Http.instance().post(ApiUrl.getPayCertification(orderId)).param("type", type)
                .contentDecoder(decoder).isCache(false).run();
    }
}
