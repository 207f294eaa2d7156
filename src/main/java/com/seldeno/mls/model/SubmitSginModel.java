/*
 * Submits sign-ups and holds the reply: a success flag, a message and an order object.
 * getSubmitSginModel posts to the URL that SignModel reads, sending the project, the player ids
 * joined into one string and two insure ids. getSginActivityModel posts a project id, phone and
 * name to a separate activity URL. Both attach the shared decoder and turn caching on.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class SubmitSginModel implements Serializable {
    private boolean success;
    private String message;
    @JSONCollection(type = OrderModel.class)
    private OrderModel order;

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

    public OrderModel getOrder() {
        return order;
    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }

    private static IContentDecoder<SubmitSginModel> decoder = new IContentDecoder.BeanDecoder<SubmitSginModel>(
            SubmitSginModel.class);

    public static IPromise getSubmitSginModel(int id, int projectId, int[] playerIds, String insureId,
            String insureComboId) {
        // Joins playerIds with commas and no trailing comma: {3, 7, 9} builds "3,", then "3,7,",
        // then "3,7,9". A single id yields just that id, an empty array leaves pid as the empty
        // string, and a null array throws a NullPointerException at playerIds.length.
        String pid = "";
        for (int i = 0; i < playerIds.length; i++) {
            if (playerIds.length == 1) {
                pid = "" + playerIds[0];
            } else if (i == playerIds.length - 1) {
                pid = pid + playerIds[i];
            } else {
                pid = pid + playerIds[i] + ",";
            }
        }
        return Http.instance().post(ApiUrl.getApiSgin(id)).param("projectId", projectId).param("playerIds", pid)
                .param("insureId", insureId).param("insureComboId", insureComboId).contentDecoder(decoder)
                .isCache(true).run();
    }

    public static IPromise getSginActivityModel(int id, int projectId, String phone, String name) {
        return Http.instance().post(ApiUrl.signActivity(id)).param("projectId", projectId).param("phone", phone)
                .param("name", name).contentDecoder(decoder).isCache(true).run();
    }
}
