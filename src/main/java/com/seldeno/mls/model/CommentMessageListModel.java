/*
 * Bean for a list of comment messages and a success flag. getCommentMsg fetches the list with
 * caching enabled, passing lastDate as its only query parameter.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;

import java.io.Serializable;
import java.util.List;

public class CommentMessageListModel implements Serializable {

    private static IContentDecoder<CommentMessageListModel> decoder = new IContentDecoder.BeanDecoder<CommentMessageListModel>(CommentMessageListModel.class);

    /**
     * Each element is decoded as CommentMessageModel.
     */
    @JSONCollection(type = CommentMessageModel.class)
    private List<CommentMessageModel> messages;

    private boolean success;

    public List<CommentMessageModel> getMessages() {
        return messages;
    }

    public void setMessages(List<CommentMessageModel> messages) {
        this.messages = messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static IPromise getCommentMsg(String lastDate){
        return Http.instance().get("/api/user/comment_messages").param("lastDate",lastDate).contentDecoder(decoder).isCache(true).run();
    }
}
