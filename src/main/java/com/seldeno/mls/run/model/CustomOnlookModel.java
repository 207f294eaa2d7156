/*
 * Decoded body of the custom-plan onlooker request, carrying a success flag and one PlanModel.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class CustomOnlookModel implements Serializable {

    private boolean success;

    @JSONCollection(type = PlanModel.class)
    private PlanModel plan;

    /**
     * Shared by every call; it fixes the decoded response type to CustomOnlookModel.
     */
    private static IContentDecoder<CustomOnlookModel> decoder = new IContentDecoder.BeanDecoder<>(
            CustomOnlookModel.class);

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PlanModel getPlan() {
        return plan;
    }

    public void setPlan(PlanModel plan) {
        this.plan = plan;
    }

    /**
     * Builds the URL by passing planToken to ApiUrl.customeOnlook and GETs it with isCache(true);
     * the token is not checked here, so null or empty values go straight to ApiUrl.
     */
    public static IPromise getOnlookersInfo(String planToken) {
        return Http.instance()
                .get(ApiUrl.customeOnlook(planToken))
                .contentDecoder(decoder)
                .isCache(true)
                .run();
    }

}
