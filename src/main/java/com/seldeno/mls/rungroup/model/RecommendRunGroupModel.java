/*
 * Fetches the run groups recommended to the user and holds the decoded list. getRecommendRunGroup
 * sends a GET to the recommend URL, marks it cacheable, and the shared decoder builds a new
 * instance whose groups are filled as GroupModel elements.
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
 * Run groups recommended to the user.
 */
public class RecommendRunGroupModel implements Serializable {

    private static IContentDecoder<RecommendRunGroupModel> decoder = new IContentDecoder.BeanDecoder<RecommendRunGroupModel>(
            RecommendRunGroupModel.class);

    /**
     * Names GroupModel as the element type for decoding, since a List's generic type is not
     * available at runtime.
     */
    @JSONCollection(type = GroupModel.class)
    private List<GroupModel> groups;

    public List<GroupModel> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupModel> groups) {
        this.groups = groups;
    }

    /**
     * Returns the request's promise; the decoded model arrives through it asynchronously.
     */
    public static IPromise getRecommendRunGroup() {
        return Http.instance().get(ApiUrl.RECOMMEND_RUNGROUP).contentDecoder(decoder).isCache(true)
                .run();
    }
}
