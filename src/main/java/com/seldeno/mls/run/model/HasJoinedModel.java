/*
 * Decoded body of three activity requests: the joined check and two resets all share one decoder,
 * so each yields a success flag, a nowTime string and an ActivityUserModel. Only hasJoined passes
 * isCache(true); the two reset calls leave it unset.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class HasJoinedModel implements Serializable {

    private boolean success;

    private String nowTime;

    @JSONCollection(type = ActivityUserModel.class)
    private ActivityUserModel activity;

    public ActivityUserModel getActivity() {
        return activity;
    }

    public void setActivity(ActivityUserModel activity) {
        this.activity = activity;
    }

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

    /**
     * Declared after the accessors, but as a static field it is initialised when the class loads,
     * before any of the three methods can run.
     */
    private static IContentDecoder<HasJoinedModel> decoder = new IContentDecoder.BeanDecoder<>(
            HasJoinedModel.class);

    public static IPromise hasJoined() {
        return Http.instance()
                .get(ApiUrl.HASJOINED)
                .contentDecoder(decoder)
                .isCache(true)
                .run();
    }

    public static IPromise reset() {
        return Http.instance()
                .get(ApiUrl.ACTIVESTATUSRESET)
                .contentDecoder(decoder)
                .run();
    }

    /**
     * Same shape as reset but against ApiUrl.PLANRESET, with the response again decoded as a
     * HasJoinedModel.
     */
    public static IPromise planReset() {
        return Http.instance()
                .get(ApiUrl.PLANRESET)
                .contentDecoder(decoder)
                .run();
    }
}
