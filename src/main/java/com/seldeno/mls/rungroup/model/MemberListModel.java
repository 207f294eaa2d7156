/*
 * Fetches every member of a run group in one GET and decodes the reply's members list into this
 * class through a shared decoder.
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
 * The members of a run group.
 */
public class MemberListModel implements Serializable {

    /**
     * Built once for this class and reused for each request.
     */
    private static IContentDecoder<MemberListModel> decoder = new IContentDecoder.BeanDecoder<MemberListModel>(
            MemberListModel.class);

    @JSONCollection(type = MemberModel.class)
    private List<MemberModel> members;

    public List<MemberModel> getMembers() {
        return members;
    }

    public void setMembers(List<MemberModel> members) {
        this.members = members;
    }

    /**
     * Unlike bulletinList, this sends no page parameter, so the whole member list comes back in
     * one reply. The request is flagged for caching.
     */
    public static IPromise memberList(long id) {
        return Http.instance().get(ApiUrl.groupMembers(id)).contentDecoder(decoder).isCache(true)
                .run();
    }
}
