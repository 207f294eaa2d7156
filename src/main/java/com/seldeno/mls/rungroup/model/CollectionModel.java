/*
 * Follows and unfollows an activity or run group for the user. Both helpers post to the same
 * USER_FOLLOWED address and decode the reply into this class, which carries only a success flag.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class CollectionModel implements Serializable {
    private static IContentDecoder<CollectionModel> decoder = new IContentDecoder.BeanDecoder<CollectionModel>(
            CollectionModel.class);
    
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    
    /**
     * Sends type, activityId and runGroupId together, so callers pass both ids even when the type
     * concerns only one of them.
     */
    public static IPromise Collection(String type, long activityId, long runGroupId) {
        return Http.instance().post(ApiUrl.USER_FOLLOWED)
        		.param("type", type).param("activityId", activityId)
        		.param("runGroupId", runGroupId)
                .contentDecoder(decoder).isCache(true)
                .run();
    }
    
    /**
     * Same address and parameters as Collection, plus _method=DELETE, so the only difference on
     * the wire is that override field.
     */
    public static IPromise unCollection(String type, long activityId, long runGroupId) {
        return Http.instance().post(ApiUrl.USER_FOLLOWED).param("_method", "DELETE")
        		.param("type", type).param("activityId", activityId)
        		.param("runGroupId", runGroupId)
                .contentDecoder(decoder).isCache(true)
                .run();
    }

}
