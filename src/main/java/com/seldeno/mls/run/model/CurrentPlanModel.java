/*
 * Decoded body of the current-plan request: a success flag, the server's nowTime string and one
 * PlanModel. The two static methods each issue a GET through the shared Http instance and return
 * an IPromise whose content goes through the single shared decoder.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class CurrentPlanModel implements Serializable {

    private boolean success;

    private String nowTime;

    @JSONCollection(type = PlanModel.class)
    private PlanModel plan;

    /**
     * Built once when the class is initialised and shared by both requests, so both responses are
     * read as CurrentPlanModel.
     */
    private static IContentDecoder<CurrentPlanModel> decoder = new IContentDecoder.BeanDecoder<>(
            CurrentPlanModel.class);


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public PlanModel getPlan() {
        return plan;
    }

    public void setPlan(PlanModel plan) {
        this.plan = plan;
    }

    public static IPromise hasJoined() {
        return Http.instance()
                .get(ApiUrl.CURRENTPLAN)
                .contentDecoder(decoder)
                .isCache(true)
                .run();
    }

    /**
     * Uses the same decoder, so the reset response is read as a CurrentPlanModel too; unlike
     * hasJoined it leaves isCache unset.
     */
    public static IPromise reset() {
        return Http.instance()
                .get(ApiUrl.RESETPLANSTATUS)
                .contentDecoder(decoder)
                .run();
    }
}
