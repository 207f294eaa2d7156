/*
 * Bean for a reply to a comment, with static calls that post a reply and delete one.
 * JSONCollection marks which nested fields are read as UserModel objects: the replying user and
 * the user replied to.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class AnswersModel implements Serializable {

    private static IContentDecoder<AnswersModel> decoder = new IContentDecoder.BeanDecoder<AnswersModel>(AnswersModel.class);


    /**
     * Posts content and toUserId to the answers endpoint for the given id and commentId; no
     * contentDecoder is set on this request, unlike removeanswer.
     */
    public static IPromise answer(long id, long commentId, String content, long toUserId) {
        return Http.instance().post(ApiUrl.answers(id, commentId)).param("content", content).param("toUserId", toUserId)
                .isCache(true).run();
    }

    /**
     * Sent as a POST carrying _method=DELETE, the form-style method override, and decoded with the
     * shared AnswersModel decoder.
     */
    public static IPromise removeanswer(long id, long commentId, long answerId) {
        return Http.instance().post(ApiUrl.removeAnswer(id, commentId, answerId)).param("_method", "DELETE")
                .contentDecoder(decoder).isCache(true).run();
    }

    private String createdAt;
    private String content;
    private long id;
    /**
     * Read from JSON as a UserModel; user below is read the same way.
     */
    @JSONCollection(type = UserModel.class)
    private  UserModel toUser;
    @JSONCollection(type = UserModel.class)
    private UserModel user;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }



    public UserModel getToUser() {
        return toUser;
    }

    public void setToUser(UserModel toUser) {
        this.toUser = toUser;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
