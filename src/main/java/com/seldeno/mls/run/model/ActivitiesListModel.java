/*
 * Holds the list of challenge projects decoded from the server and sends the request for it.
 * getActivitiesList sends a GET to ApiUrl.ACTIVITIESLIST and returns an IPromise whose content
 * passes through the shared BeanDecoder into an instance of this class.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * The run challenge projects on offer, each with its deposit choices.
 */
public class ActivitiesListModel implements Serializable {

    private static IContentDecoder<ActivitiesListModel> decoder = new IContentDecoder.BeanDecoder<ActivitiesListModel>(
            ActivitiesListModel.class);

    /**
     * The annotation gives the decoder the element type, which generic type erasure hides at
     * runtime.
     */
    @JSONCollection(type = ActivitiesModel.class)
    private List<ActivitiesModel> activities;

    public List<ActivitiesModel> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesModel> activities) {
        this.activities = activities;
    }

    /**
     * Lists the challenge projects; the reply is cached.
     */
    public static IPromise getActivitiesList() {
        return Http.instance().get(ApiUrl.ACTIVITIESLIST).contentDecoder(decoder).isCache(true).run();
    }
}
