/*
 * Serializable bean for one reply to the user's comments: an id, the text, an unread count and the
 * answer as an AnswersModel. Its only request, deleteCommentMsg, removes the reply with the given
 * id.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * A reply to one of the user's comments, with the unread count in the summary.
 */
public class CommentMessageModel implements Serializable {

    private long id;
    private String content;
    /**
     * Filled from the reply; it carries the unread count for the message summary.
     */
    private int count;
    @JSONCollection(type = AnswersModel.class)
    private AnswersModel commentAnswer;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public AnswersModel getCommentAnswer() {
        return commentAnswer;
    }

    public void setCommentAnswer(AnswersModel commentAnswer) {
        this.commentAnswer = commentAnswer;
    }

    /**
     * No decoder: the reply arrives as a JSONObject.
     */
    public static IPromise deleteCommentMsg(long id) {
        // The delete travels as a POST with _method set to DELETE, a form-style method override,
        // and is never cached because it changes server state.
        return Http.instance().post(ApiUrl.deleteCommentmsg(id)).param("_method", "DELETE").isCache(false).run();
    }
}
