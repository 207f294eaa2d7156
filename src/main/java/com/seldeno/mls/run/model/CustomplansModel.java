/*
 * Decoded body of the custom-plans request: a success flag, a showBonus flag and a PlansModel. The
 * PlansModel keeps its kmConfig, frequencyConfig and depositConfig as strings, which are parsed on
 * each of its getter calls.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class CustomplansModel implements Serializable {

    private boolean success;

    @JSONCollection(type = PlansModel.class)
    private PlansModel plans;

    /**
     * Primitive, so it is false until set.
     */
    private boolean showBonus;

    private static IContentDecoder<CustomplansModel> decoder = new IContentDecoder.BeanDecoder<>(
            CustomplansModel.class);

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PlansModel getPlans() {
        return plans;
    }

    public void setPlans(PlansModel plans) {
        this.plans = plans;
    }

    public boolean isShowBonus() {
        return showBonus;
    }

    public void setShowBonus(boolean showBonus) {
        this.showBonus = showBonus;
    }

    /**
     * Takes no parameters and makes one GET of ApiUrl.CUSTOMPLANS with isCache(true); the shared
     * decoder turns the response into a CustomplansModel.
     */
    public static IPromise getCustomplans() {
        return Http.instance()
                .get(ApiUrl.CUSTOMPLANS)
                .contentDecoder(decoder)
                .isCache(true)
                .run();
    }
}
