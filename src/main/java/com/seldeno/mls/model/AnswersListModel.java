/*
 * Bean for the server reply listing one comment's answers. The static BeanDecoder turns the reply
 * body into this object, and the JSONCollection annotation makes each answers entry an
 * AnswersModel. answerslist sends the GET whose reply goes through that decoder.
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
 * The answers under one comment; a comment carries one of these too.
 */
public class AnswersListModel implements Serializable {

    /**
     * A single decoder instance serves every call; it names no root key, so the reply's top level
     * maps onto success and answers.
     */
    private static IContentDecoder<AnswersListModel> decoder = new IContentDecoder.BeanDecoder<AnswersListModel>(AnswersListModel.class);

    private boolean success;
    @JSONCollection(type = AnswersModel.class)
    private List<AnswersModel> answers;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<AnswersModel> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersModel> answers) {
        this.answers = answers;
    }

    public static IPromise answerslist(long eventId, long commentId) {
        // Both ids go into the URL, and the request is marked cacheable.
        return Http.instance().get(ApiUrl.answerslist(eventId, commentId)).contentDecoder(decoder).isCache(true).run();
    }
}
