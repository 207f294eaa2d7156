/*
 * Holds one list of messages with success and hasNext, decoded from either the categorised message
 * endpoint or the run group message endpoint. msgList filters by category and sends no page, while
 * groupmsgList sends a page number. Both are cacheable GETs through the shared decoder.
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
 * A list of messages: event/system messages or run group messages.
 */
public class MessageListModel implements Serializable {

    private static IContentDecoder<MessageListModel> decoder = new IContentDecoder.BeanDecoder<MessageListModel>(MessageListModel.class);

    private boolean success;
    /**
     * msgList sends no page, so a further page can only be requested through groupmsgList, which
     * takes one.
     */
    private boolean hasNext;
    @JSONCollection(type = MessageModel.class)
    private List<MessageModel> messages;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<MessageModel> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageModel> messages) {
        this.messages = messages;
    }

    /**
     * type is the category, EVENT or SYSTEM.
     */
    public static IPromise msgList(String type) {
        return Http.instance().get(ApiUrl.MESSAGES).param("type", type).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * page is sent as a query parameter on the run group message list URL.
     */
    public static IPromise groupmsgList(int page) {
        return Http.instance().get(ApiUrl.RUNGROUPMESSAGELIST).param("page", page).contentDecoder(decoder).isCache(true).run();
    }
}
