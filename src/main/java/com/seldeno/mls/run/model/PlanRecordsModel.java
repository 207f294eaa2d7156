/*
 * One page of plan history. The decoded response carries the page's plans, the page number, a
 * hasNext flag for paging and a totalBonus figure, along with success and nowTime. plansList
 * fetches a page, and the shared decoder fills the fields.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class PlanRecordsModel implements Serializable {

    private boolean success;

    private String nowTime;

    /**
     * The class keeps no cursor; to read the next page a caller passes a new page number to
     * plansList, and this flag is the response's signal that another page exists.
     */
    private boolean hasNext;

    private int page;

    private double totalBonus;

    @JSONCollection(type = PlanModel.class)
    private List<PlanModel> plans;

    private static IContentDecoder<PlanRecordsModel> decoder = new IContentDecoder.BeanDecoder<>(
            PlanRecordsModel.class);

    public double getTotalBonus() {
        return totalBonus;
    }

    public void setTotalBonus(double totalBonus) {
        this.totalBonus = totalBonus;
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

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<PlanModel> getPlans() {
        return plans;
    }

    public void setPlans(List<PlanModel> plans) {
        this.plans = plans;
    }

    /**
     * Adds page as the query parameter "page" with no range check, so zero or negative values go
     * to the server as given.
     */
    public static IPromise plansList(int page) {
        return Http.instance()
                .get(ApiUrl.PLANRECORD)
                .param("page", page)
                .contentDecoder(decoder)
                .isCache(true)
                .run();
    }
}
