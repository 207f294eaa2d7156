/*
 * Holds one page of the user's withdrawal records as the server returns them: a total amount, a
 * success flag with a message, the page number, whether more pages follow, and the list of
 * entries. getUserWithdrawRecord sends a GET with the page number to the withdraw-record address,
 * flags the request as cacheable, and returns a promise that delivers this bean, decoded by the
 * shared decoder.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class UserWithdrawRecordModel implements Serializable {
    private double totalMoney;
    private boolean success;
    private boolean hasNext;
    private int page;
    /**
     * The annotation names the element class so the decoder can build WithdrawDepositsModel items,
     * because Java erases the list's type argument at runtime.
     */
    @JSONCollection(type = WithdrawDepositsModel.class)
    private List<WithdrawDepositsModel> withdrawDeposits;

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

    public List<WithdrawDepositsModel> getWithdrawDeposits() {
        return withdrawDeposits;
    }

    public void setWithdrawDeposits(
        List<WithdrawDepositsModel> withdrawDeposits) {
        this.withdrawDeposits = withdrawDeposits;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;

    /**
     * One static decoder serves every call and maps the response body onto a new
     * UserWithdrawRecordModel by bean properties.
     */
    private static IContentDecoder<UserWithdrawRecordModel> decoder = new IContentDecoder.BeanDecoder<UserWithdrawRecordModel>(
        UserWithdrawRecordModel.class);

    /**
     * The page number is sent as given, without a range check; the caller reads the result from
     * the promise's done callback.
     */
    public static IPromise getUserWithdrawRecord(int page) {
        return Http.instance().get(ApiUrl.WITHDRAW_RECORD)
            .param("page", page).contentDecoder(decoder).isCache(true).run();
    }

}
