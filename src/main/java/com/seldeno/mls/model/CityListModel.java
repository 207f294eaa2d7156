/*
 * Bean for the server's city list. The decoder fills success and turns each cities entry into a
 * GetCitysModel. Cities sends the GET and resolves with this bean.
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
 * All cities, each with its province id.
 */
public class CityListModel implements Serializable {

    private static IContentDecoder<CityListModel> decoder = new IContentDecoder.BeanDecoder<CityListModel>(CityListModel.class);

    private boolean success;
    /**
     * Each entry carries its own province id, so callers group cities by province on the client.
     */
    @JSONCollection(type = GetCitysModel.class)
    private List<GetCitysModel> cities;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<GetCitysModel> getCities() {
        return cities;
    }

    public void setCities(List<GetCitysModel> cities) {
        this.cities = cities;
    }

    public static IPromise Cities() {
        // Takes no parameters, so every city arrives in one cacheable reply.
        return Http.instance().get(ApiUrl.CITIES).contentDecoder(decoder).isCache(true).run();
    }
}
