/*
 * One message plus the static calls that act on messages by id or by category. Event and system
 * messages use deleteMsg, readMsg and deleteAllMsg, while run group messages use the matching
 * group variants. Every call is an uncached POST without a decoder. Deletes by id send
 * _method=DELETE, whereas the read and clear-all calls send a plain POST.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * One message; target and targetType (or the type code for run group messages) say what it opens.
 */
public class MessageModel implements Serializable {

    private long id;
    private String type;
    private String title;
    private String description;
    private String target;
    private String targetType;
    /**
     * readFlag changes only through its setter; after readMsg or readGroupMsg succeeds, it keeps
     * the decoded value until it is set.
     */
    private boolean readFlag;
    /**
     * createdAt stays the raw string from the reply.
     */
    private String createdAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Sent as a POST carrying _method=DELETE. No decoder: the reply arrives as a JSONObject.
     */
    public static IPromise deleteMsg(long id) {
        return Http.instance().post(ApiUrl.deleteMsg(id)).param("_method", "DELETE").isCache(false).run();
    }

    /**
     * Marks one message read through the id in the URL; no body parameters are sent.
     */
    public static IPromise readMsg(long id) {
        return Http.instance().post(ApiUrl.readMsg(id)).isCache(false).run();
    }

    /**
     * Clears every message of one category (EVENT or SYSTEM).
     */
    public static IPromise deleteAllMsg(String type) {
        // type goes as a body parameter and names the category rather than a message id.
        return Http.instance().post(ApiUrl.CLEARALLMSG).param("type", type).isCache(false).run();
    }

    /**
     * Uses the same DELETE-over-POST form as deleteMsg, but on the run group message URL.
     */
    public static IPromise deleteGroupMsg(long id) {
        return Http.instance().post(ApiUrl.deleteRunGroupMessage(id)).param("_method", "DELETE").isCache(false).run();
    }

    public static IPromise readGroupMsg(long id) {
        return Http.instance().post(ApiUrl.readRunGroupMessage(id)).isCache(false).run();
    }

    /**
     * Takes no argument and clears every run group message, unlike deleteAllMsg, which needs a
     * category.
     */
    public static IPromise deleteGroupAllMsg() {
        return Http.instance().post(ApiUrl.CLEARRUNGROUPMESSAGE).isCache(false).run();
    }
}
