/*
 * Decoded body of a single-plan lookup: a success flag, the server's nowTime string and the
 * PlanModel named by a token. planDetail issues the GET, and the shared decoder fills these
 * fields.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class PlanDetailModel implements Serializable {

    private boolean success;

    private String nowTime;

    @JSONCollection(type = PlanModel.class)
    private PlanModel plan;
    
    private static IContentDecoder<PlanDetailModel> decoder = new IContentDecoder.BeanDecoder<>(
            PlanDetailModel.class);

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
    
    /**
     * Resolves the URL through ApiUrl.customePlan(token) with isCache(true). The response has the
     * same three fields as CurrentPlanModel but is a separate type, so one cannot be passed where
     * the other is expected.
     */
    public static IPromise planDetail(String token) {
        return Http.instance()
                .get(ApiUrl.customePlan(token))
                .contentDecoder(decoder)
                .isCache(true)
                .run();
    }
}
