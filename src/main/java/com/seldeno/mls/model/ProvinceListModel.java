/*
 * Loads the province list. Province() sends a GET to the province endpoint, and the shared decoder
 * turns the reply into this bean, filling success and provinces.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * All provinces.
 */
public class ProvinceListModel implements Serializable {

    /**
     * Built once when the class loads, and reused by every call of Province().
     */
    private static IContentDecoder<ProvinceListModel> decoder = new IContentDecoder.BeanDecoder<ProvinceListModel>(ProvinceListModel.class);

    private boolean success;
    /**
     * Gives the decoder the element class to build for each list entry, because the List type
     * alone does not carry it at run time.
     */
    @JSONCollection(type = ProvinceModel.class)
    private List<ProvinceModel> provinces;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ProvinceModel> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvinceModel> provinces) {
        this.provinces = provinces;
    }

    /**
     * Caching is on for this read, and the promise it returns settles with the decoded model.
     */
    public static IPromise Province() {
        return Http.instance().get(ApiUrl.PROVINCE).contentDecoder(decoder).isCache(true).run();
    }
}
