/*
 * Holds the full county list from the counties endpoint, each county carried as a DistrictModel.
 * Districts starts the GET and the shared decoder builds an instance of this class from the reply.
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
 * All counties, each with its city id.
 */
public class DistrictListModel implements Serializable {

    private static IContentDecoder<DistrictListModel> decoder = new IContentDecoder.BeanDecoder<DistrictListModel>(DistrictListModel.class);

    private boolean success;
    @JSONCollection(type = DistrictModel.class)
    private List<DistrictModel> counties;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DistrictModel> getCounties() {
        return counties;
    }

    public void setCounties(List<DistrictModel> counties) {
        this.counties = counties;
    }

    /**
     * Takes no arguments, so the whole list comes in one cacheable request, with no paging and no
     * city filter; each county's city is read from its cityId.
     */
    public static IPromise Districts() {
        return Http.instance().get(ApiUrl.COUNTIES).contentDecoder(decoder).isCache(true).run();
    }
}
