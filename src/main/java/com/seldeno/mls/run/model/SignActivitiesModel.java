/*
 * Serializable bean for the reply to joining an activity or a custom challenge: a success flag, an
 * order info string and a nested order object. Both static methods post form parameters plus the
 * chosen payment type and decode the reply with the shared decoder; neither enables caching.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.OrderActivitesModel;

import java.io.Serializable;

public class SignActivitiesModel implements Serializable {

    /**
     * Unlike the record and result decoders, no name is passed here, only the class.
     */
    private static IContentDecoder<SignActivitiesModel> decoder = new IContentDecoder.BeanDecoder<SignActivitiesModel>(
            SignActivitiesModel.class);

    private String orderInfo;

    private boolean success;

    @JSONCollection(type = OrderActivitesModel.class)
    private OrderActivitesModel order;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderActivitesModel getOrder() {
        return order;
    }

    public void setOrder(OrderActivitesModel order) {
        this.order = order;
    }

    /**
     * The ids are boxed with Long.valueOf before being passed; the type string goes out as
     * "paymentType".
     */
    public static IPromise updateActivitiesJoined(long projectId,
            long depositId, String type) {
        return Http.instance().post(ApiUrl.ACTIVITIESJOIN)
                .param("projectId", Long.valueOf(projectId))
                .param("depositId", Long.valueOf(depositId))
                .param("paymentType", type).contentDecoder(decoder).run();
    }

    /**
     * The three int values go to param directly, under names matching the arguments; type is again
     * sent as "paymentType".
     */
    public static IPromise JoinedCustomChallenge(int dailyKm, int frequency,
            int deposit, String type) {
        return Http.instance().post(ApiUrl.ATTENDCUSTOMPLANS)
                .param("dailyKm", dailyKm).param("frequency", frequency)
                .param("deposit", deposit).param("paymentType", type)
                .contentDecoder(decoder).run();
    }
}
