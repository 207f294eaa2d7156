/*
 * Holds one page of a run group's withdrawal records: a success flag, a has-next flag, the page
 * number, a total amount, a message and a list of WithdrawDepositsModel items. It fetches that
 * page with a GET whose response goes to this class's decoder. The page to load is passed to the
 * request, and hasNext and page come back alongside the list.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.WithdrawDepositsModel;

import java.io.Serializable;

public class RunGroupWithdrawRecordModel implements Serializable {
    /**
     * Built once from this class and used only by getRunGroupWithdrawRecord.
     */
    private static IContentDecoder<RunGroupWithdrawRecordModel> decoder             =

                                                                                            new IContentDecoder.BeanDecoder<RunGroupWithdrawRecordModel>(
                                                                                                                                         RunGroupWithdrawRecordModel.class);

    private boolean                                             success;

    private boolean                                             hasNext;

    private int                                                 page;

    /**
     * Kept exactly as set; it is not summed from the withdrawDeposits list here.
     */
    private double                                              totalMoney;

    private String                                              message;

    /**
     * Uses the fully qualified java.util.List because List is not imported in this file. The
     * annotation supplies the element type that erasure removes.
     */
    @JSONCollection(type = WithdrawDepositsModel.class)
    private java.util.List<WithdrawDepositsModel>               withdrawDeposits;

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public java.util.List<WithdrawDepositsModel> getWithdrawDeposits() {
        return withdrawDeposits;
    }

    public void setWithdrawDeposits(java.util.List<WithdrawDepositsModel> withdrawDeposits) {
        this.withdrawDeposits = withdrawDeposits;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only the group id goes into the path from ApiUrl.runGroupWithdrawRecord, and page is added
     * as a parameter. page is sent exactly as given, with no check for zero or negative values.
     */
    public static IPromise getRunGroupWithdrawRecord(long id, int page) {
        return Http.instance().get(ApiUrl.runGroupWithdrawRecord(id)).param("page", page)
                .contentDecoder(decoder).isCache(true).run();

    }
}
