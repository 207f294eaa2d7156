/*
 * Wraps the tag list returned by a GET on /api/tags: a success flag and the tags decoded as
 * HomeTagModel elements; unlike most models here it is not Serializable.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;

import java.util.List;

public class HomeTagListModel {
    private boolean success;
    @JSONCollection(type = HomeTagModel.class)
    private List<HomeTagModel> tags;

    public List<HomeTagModel> getTags() {
        return tags;
    }

    public void setTags(List<HomeTagModel> tags) {
        this.tags = tags;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    private static IContentDecoder<HomeTagListModel> decoder = new IContentDecoder.BeanDecoder<HomeTagListModel>(
            HomeTagListModel.class);

    /**
     * Fixed path with no parameters and caching on; the promise resolves through the shared
     * decoder into this class.
     */
    public static IPromise getHomeTaglist() {
        return Http.instance().get("/api/tags").contentDecoder(decoder).isCache(true).run();
    }
}
