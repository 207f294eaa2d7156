/*
 * Fetches the run groups that meet at one running place and holds them as a list of GroupModel.
 * getShrinksRungroup builds the URL from the place id, marks the GET cacheable, and the shared
 * decoder turns the reply into a new instance.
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
 * The run groups that meet at one running place.
 */
public class ShrinesRunGroupModel implements Serializable {

    private static IContentDecoder<ShrinesRunGroupModel> decoder = new IContentDecoder.BeanDecoder<ShrinesRunGroupModel>(
            ShrinesRunGroupModel.class);

    /**
     * Gives GroupModel as the element type for decoding, since the list's generic type is erased
     * at runtime.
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
     * The id is placed into the URL by ApiUrl; the decoded model arrives through the returned
     * promise.
     */
    public static IPromise getShrinksRungroup(long id) {
        return Http.instance().get(ApiUrl.runGroupRunShrines(id)).contentDecoder(decoder)
                .isCache(true).run();
    }
}
