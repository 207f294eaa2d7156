/*
 * Loads one page of run activities, either for one group or across all groups near a location, and
 * carries the decoded page: success flag, message, whether another page follows, and the
 * activities. Both static fetches use the one shared decoder and mark their requests cacheable.
 * Pages are requested by number; hasNext in the reply tells a caller whether asking for the next
 * number can return more.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * One page of run activities.
 */
public class RunActivitiesListModel implements Serializable {

    /**
     * Shared by both fetches; each response is decoded into a new instance of this class.
     */
    private static IContentDecoder<RunActivitiesListModel> decoder = new IContentDecoder.BeanDecoder<RunActivitiesListModel>(
            RunActivitiesListModel.class);

    private boolean success;

    private String message;

    /**
     * Read from the reply as is; this class never computes it from the list size.
     */
    private boolean hasNext;

    /**
     * Gives the element type for decoding the list, which erasure hides from the declaration.
     */
    @JSONCollection(type = RunActivityModel.class)
    private List<RunActivityModel> activities;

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

    public List<RunActivityModel> getActivities() {
        return activities;
    }

    public void setActivities(List<RunActivityModel> activities) {
        this.activities = activities;
    }

    /**
     * One page of a group's run activities.
     */
    public static IPromise getRunActivityList(long id, int page) {
        // The group id becomes part of the path built by ApiUrl, while the page goes as a separate
        // parameter.
        return Http.instance().get(ApiUrl.runActivitiseList(id)).param("page", page)
                .contentDecoder(decoder).isCache(true).run();
    }

    /**
     * One page of all groups' run activities, nearest to lat/lon first; a null cityId means every
     * city.
     */
    public static IPromise getAllRunActivityList(Long cityId, int page, double lat, double lon) {
        // The request is built in steps so the optional city can be added before the decoder and
        // caching are set.
        Http.Request request = Http.instance().get(ApiUrl.RUN_GROUP_RUN_ACTIVITIES)
                .param("page", page).param("lat", lat).param("lon", lon);
        // Leaving the parameter out, rather than sending an empty value, is how the every-city
        // case reaches the server.
        if (cityId != null) {
            request.param("cityId", cityId);
        }
        return request.contentDecoder(decoder).isCache(true).run();
    }
}
