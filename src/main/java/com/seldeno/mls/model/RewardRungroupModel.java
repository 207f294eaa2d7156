/*
 * Posts a money amount and remarks to the reward URL built from a run group id, then decodes the
 * reply into this class: a message, a success flag and a pay order object.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class RewardRungroupModel implements Serializable {
    private String message;
    private boolean success;
    @JSONCollection(type = OrderModel.class)
    private OrderModel payOrder;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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

    private static IContentDecoder<RewardRungroupModel> decoder =
            new IContentDecoder.BeanDecoder<RewardRungroupModel>(RewardRungroupModel.class);

    /**
     * Unlike most requests in these models, this chain never calls isCache, so the Http builder's
     * default applies; money is passed to param as a double.
     */
    public static IPromise rewardRunGroup(long id, double money, String remarks) {
        return Http.instance().post(ApiUrl.rewardRunGroup(id)).param("money", money).param("remarks", remarks)
                .contentDecoder(decoder).run();
    }
}
