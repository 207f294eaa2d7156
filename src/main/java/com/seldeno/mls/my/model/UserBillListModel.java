/*
 * Loads one page of the user's account bills. getUserBill sends a GET with the page number, and
 * the shared decoder maps the reply onto hasNext and accountBills. Unlike the other page models,
 * this one has no success or message field to check.
 */
package com.seldeno.mls.my.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.AccountBillModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's account bills.
 */
public class UserBillListModel implements Serializable {

    /**
     * Built once for the class and shared by every call of getUserBill.
     */
    private static IContentDecoder<UserBillListModel> decoder = new IContentDecoder.BeanDecoder<UserBillListModel>(
            UserBillListModel.class);

    /**
     * True while another page of bills follows.
     */
    private boolean hasNext;

    @JSONCollection(type = AccountBillModel.class)
    private List<AccountBillModel> accountBills;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<AccountBillModel> getAccountBills() {
        return accountBills;
    }

    public void setAccountBills(List<AccountBillModel> accountBills) {
        this.accountBills = accountBills;
    }

    /**
     * The page is sent as a parameter named page, and caching is on.
     */
    public static IPromise getUserBill(int page) {
        return Http.instance().get(ApiUrl.USERBILLS).param("page", page).contentDecoder(decoder)
                .isCache(true).run();
    }
}
