/*
 * Reads the user's unread message count. unReadCount sends a GET to the unread-count endpoint, and
 * the shared decoder fills success and count from the reply.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Number of unread messages of the user.
 */
public class UnreadCountModel implements Serializable {

    /**
     * Built once and shared by every call of unReadCount.
     */
    private static IContentDecoder<UnreadCountModel> decoder = new IContentDecoder.BeanDecoder<UnreadCountModel>(UnreadCountModel.class);

    private boolean success;
    /**
     * Stays 0 unless it is set, which reads the same as having no unread messages.
     */
    private int count;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Not cached, like the other counts.
     */
    public static IPromise unReadCount() {
        return Http.instance().get(ApiUrl.UNREAD_COUNT).contentDecoder(decoder).isCache(false).run();
    }
}
