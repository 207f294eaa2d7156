/*
 * Sends a payment request: pay posts the type parameter to the pay URL built from the id, with
 * caching off and no decoder attached.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class PayModel implements Serializable{
    public PayModel() {
        super();
    }


    public static IPromise pay(long id, String type) {
        return Http.instance().post(ApiUrl.pay(id)).param("type", type).isCache(false).run();
    }

}
