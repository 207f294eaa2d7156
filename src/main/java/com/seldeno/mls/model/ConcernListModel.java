/*
 * Holds one page of followed events decoded from the concern list endpoint, together with success,
 * message and a hasNext flag. getConcernList starts the GET for a page number and returns a
 * promise, and the shared static decoder builds an instance of this class from the reply.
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
 * One page of the events the user follows.
 */
public class ConcernListModel implements Serializable {

    /**
     * One decoder is shared by every call; being static, it is not part of an instance's
     * serialized state.
     */
    private static IContentDecoder<ConcernListModel> decoder = new IContentDecoder.BeanDecoder<ConcernListModel>(ConcernListModel.class);

    private boolean success;
    private String message;
    /**
     * Tells whether another page exists beyond the one just loaded.
     */
    private boolean hasNext;
    @JSONCollection(type = EventModel.class)
    private List<EventModel> events;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<EventModel> getEvents() {
        return events;
    }

    public void setEvents(List<EventModel> events) {
        this.events = events;
    }

    /**
     * page is sent as the page query parameter, and the request is marked cacheable, unlike the
     * follow and unfollow posts in EventModel.
     */
    public static IPromise getConcernList(int page) {
        return Http.instance().get(ApiUrl.CONCERN_LIST).param("page", page).contentDecoder(decoder).isCache(true).run();
    }
}
