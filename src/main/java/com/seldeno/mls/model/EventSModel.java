/*
 * Holds the decoded reply to an event-detail request: a success flag plus an event object and an
 * application object, each mapped from JSON through its JSONCollection type. getDetail issues the
 * GET with caching on and attaches the shared decoder, so its promise yields an instance of this
 * class.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class EventSModel implements Serializable {
    private boolean success;
    @JSONCollection(type = EventModel.class)
    private EventModel event;
    @JSONCollection(type = ApplicationModel.class)
    private ApplicationModel application;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public EventModel getEvent() {
        return event;
    }

    public void setEvent(EventModel event) {
        this.event = event;
    }

    public ApplicationModel getApplication() {
        return application;
    }

    public void setApplication(ApplicationModel application) {
        this.application = application;
    }

    /**
     * A single decoder instance is shared by every getDetail call and maps the response body onto
     * this class's fields.
     */
    private static IContentDecoder<EventSModel> decoder = new IContentDecoder.BeanDecoder<EventSModel>(
            EventSModel.class);

    public static IPromise getDetail(int id) {
        return Http.instance().get(ApiUrl.eventDetail(id)).contentDecoder(decoder).isCache(true).run();
    }
}
