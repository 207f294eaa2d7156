/*
 * Bean for the reply listing the run group activities and challenges the user currently takes part
 * in. The decoder maps success and message, and turns each activities entry into a
 * GroupActivitiesModel. activitiesList sends the GET with no parameters, so the whole list comes
 * back in one reply without paging.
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
 * Run group activities and challenges the user takes part in now.
 */
public class AttendGroupActivitiesListModel implements Serializable {

    /**
     * Shared by every call; the reply's top level maps straight onto the fields, with no root key.
     */
    private static IContentDecoder<AttendGroupActivitiesListModel> decoder = new IContentDecoder.BeanDecoder<AttendGroupActivitiesListModel>(AttendGroupActivitiesListModel.class);

    private boolean success;
    private String message;
    @JSONCollection(type = GroupActivitiesModel.class)
    private List<GroupActivitiesModel> activities;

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

    public List<GroupActivitiesModel> getActivities() {
        return activities;
    }

    public void setActivities(List<GroupActivitiesModel> activities) {
        this.activities = activities;
    }

    public static IPromise activitiesList() {
        // A fixed URL with no query parameters, marked cacheable.
        return Http.instance().get(ApiUrl.CURRENTATTENDACTIVITIES).contentDecoder(decoder).isCache(true).run();
    }
}
