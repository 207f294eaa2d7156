/*
 * Result of joining a challenge: challengeAttend posts the user's declaration text to the attend
 * URL for one group and challenge, and the response is decoded into a success flag and a payment
 * order.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.OrderModel;

import java.io.Serializable;

public class ChallengeAttendModel implements Serializable {

    private boolean success;

    /**
     * Nested order object, decoded as an OrderModel and read through getPayOrder.
     */
    @JSONCollection(type = OrderModel.class)
    private OrderModel payOrder;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public OrderModel getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(OrderModel payOrder) {
        this.payOrder = payOrder;
    }

    private static IContentDecoder<ChallengeAttendModel> decoder = new IContentDecoder.BeanDecoder<ChallengeAttendModel>(
            ChallengeAttendModel.class);

    /**
     * Returns the promise immediately; callers read isSuccess and getPayOrder from the decoded
     * bean.
     */
    public static IPromise challengeAttend(long id, long aid, String declaration) {
        return Http.instance().post(ApiUrl.attendChallengeActivities(id, aid))
                .param("declaration", declaration)
                .contentDecoder(decoder)
                .isCache(true).run();
    }
}
