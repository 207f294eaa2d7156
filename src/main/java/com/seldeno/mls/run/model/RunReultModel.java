/*
 * Serializable bean for aggregate running totals: duration, distance in totalKm, and a run count.
 * runningResult issues a cached GET to ApiUrl.RUNRESULT and decodes the reply into this class
 * through the static decoder built with the name "result".
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class RunReultModel implements Serializable {

    private static IContentDecoder<RunReultModel> decoder = new IContentDecoder.BeanDecoder<RunReultModel>(
            RunReultModel.class, "result");

    private double totalDuration;

    private double totalKm;

    private int totalCount;

    public double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(double totalDuration) {
        this.totalDuration = totalDuration;
    }

    public double getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(double totalKm) {
        this.totalKm = totalKm;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Takes no arguments, so every call requests the same URL; the result comes back through the
     * returned promise.
     */
    public static IPromise runningResult() {
        return Http.instance().get(ApiUrl.RUNRESULT).contentDecoder(decoder)
                .isCache(true).run();
    }
}
