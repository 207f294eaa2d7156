/*
 * Serializable bean for one comment on an event: id, text, creation time, like and answer counts,
 * whether the current user liked it, the author as a UserModel, and the first answers as a nested
 * AnswersListModel. The static decoder reads the "comment" object out of the reply rather than the
 * reply's top level. comment posts new text for an event and returns the stored comment decoded
 * this way. A fresh comment therefore carries the server's own id and createdAt, and
 * CommentListModel.getCommentList pages on that createdAt.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * A comment on an event, with its author, likes and answers.
 */
public class CommentModel implements Serializable {

    /**
     * The second constructor argument, "comment", is the key of the reply object that is decoded,
     * so the reply's other top-level fields are not mapped.
     */
    private static IContentDecoder<CommentModel> decoder = new IContentDecoder.BeanDecoder<CommentModel>(CommentModel.class, "comment");

    private long id;
    private String content;
    private String createdAt;
    private int likeCount;
    private int answerCount;
    /**
     * Filled from the reply; true when the current user has liked this comment, separate from
     * likeCount.
     */
    private boolean like;
    @JSONCollection(type = UserModel.class)
    private UserModel user;
    /**
     * A whole AnswersListModel rather than a bare list, so a comment's answers decode the same way
     * as the answerslist reply.
     */
    @JSONCollection(type = AnswersListModel.class)
    private AnswersListModel answers;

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

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public AnswersListModel getAnswers() {
        return answers;
    }

    public void setAnswers(AnswersListModel answers) {
        this.answers = answers;
    }

    /**
     * Resolves with the stored comment (the reply's "comment" object).
     */
    public static IPromise comment(long id, String content) {
        // The id goes into the URL and the text is sent as the content parameter; posts are never
        // cached, since each call creates a new comment.
        return Http.instance().post(ApiUrl.comment(id)).param("content", content).contentDecoder(decoder).isCache(false).run();
    }
}
