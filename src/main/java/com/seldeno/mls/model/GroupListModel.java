/*
 * Holds a list of run groups with success, message and hasNext, decoded by the shared decoder from
 * either of two endpoints. groupList fetches the user's own groups in one request, while
 * getCityWideGroups pages through the groups near a position. Both are cacheable GETs that return
 * a promise.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.rungroup.model.GroupModel;

import java.io.Serializable;
import java.util.List;

/**
 * A list of run groups: the user's own, or those near a place.
 */
public class GroupListModel implements Serializable {

    private static IContentDecoder<GroupListModel> decoder = new IContentDecoder.BeanDecoder<GroupListModel>(GroupListModel.class);

    private boolean success;
    private String message;
    /**
     * hasNext matters for the city-wide call, which takes a page; groupList sends no page.
     */
    private boolean hasNext;
    @JSONCollection(type = GroupModel.class)
    private List<GroupModel> groups;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<GroupModel> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupModel> groups) {
        this.groups = groups;
    }

    public static IPromise groupList() {
        return Http.instance().get(ApiUrl.MYGROUP).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Sends lat, lon and page as three query parameters; for example, lat=31.2, lon=121.5 and
     * page=2 ask for the second page of groups around that point.
     */
    public static IPromise getCityWideGroups(double lat, double lon, int page) {
        return Http.instance().get(ApiUrl.RUN_GROUP_CITY_WIDE).param("lat", lat).param("lon", lon)
                .param("page", page).contentDecoder(decoder).isCache(true).run();
    }
}
