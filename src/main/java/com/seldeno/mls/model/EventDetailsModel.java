/*
 * Wraps the reply for one registration's detail: success, message and the EventApplicationModel.
 * getEventDetailsModel builds the URL from the registration id through ApiUrl.myPaymentDetail,
 * sends a cacheable GET, and the shared decoder turns the reply into this class.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Reply holding one of the user's registrations.
 */
public class EventDetailsModel implements Serializable {

    private static IContentDecoder<EventDetailsModel> decoder = new IContentDecoder.BeanDecoder<EventDetailsModel>(EventDetailsModel.class);

    private boolean success;
    private String message;
    @JSONCollection(type = EventApplicationModel.class)
    private EventApplicationModel application;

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

    public EventApplicationModel getApplication() {
        return application;
    }

    public void setApplication(EventApplicationModel application) {
        this.application = application;
    }

    /**
     * id goes into the URL path rather than into a query parameter, unlike the paged list calls.
     */
    public static IPromise getEventDetailsModel(long id) {
        return Http.instance().get(ApiUrl.myPaymentDetail(id)).contentDecoder(decoder).isCache(true).run();
    }
}
