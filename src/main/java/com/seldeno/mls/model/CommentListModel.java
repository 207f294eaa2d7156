/*
 * Bean for one page of an event's comments. The decoder fills success and turns each comments
 * entry into a CommentModel, whose nested answers decode in turn. getCommentList asks for the page
 * that follows a given comment date.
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
 * One page of an event's comments.
 */
public class CommentListModel implements Serializable {

    /**
     * Shared by all calls, with no root key, so the reply's top level maps onto the fields.
     */
    private static IContentDecoder<CommentListModel> decoder = new IContentDecoder.BeanDecoder<CommentListModel>(CommentListModel.class);

    private boolean success;
    @JSONCollection(type = CommentModel.class)
    private List<CommentModel> comments;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public void setComments(List<CommentModel> comments) {
        this.comments = comments;
    }

    /**
     * Paged by the createdAt of the last comment already shown.
     */
    public static IPromise getCommentList(long id, String lastDate) {
        // A caller passes the createdAt string of the last comment it shows, and the server
        // returns the comments after it; the event id goes into the URL, and the request is marked
        // cacheable.
        return Http.instance().get(ApiUrl.commentlist(id)).param("lastDate", lastDate).contentDecoder(decoder).isCache(true).run();
    }
}
