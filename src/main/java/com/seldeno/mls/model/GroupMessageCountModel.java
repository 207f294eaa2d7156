/*
 * Reads the number of unread run group messages: groupMessageCount sends a GET, and the shared
 * decoder turns the reply into success and count.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Number of unread run group messages.
 */
public class GroupMessageCountModel implements Serializable {

    private static IContentDecoder<GroupMessageCountModel> decoder = new IContentDecoder.BeanDecoder<GroupMessageCountModel>(GroupMessageCountModel.class);

    private boolean success;
    /**
     * count is an int from the reply; zero means there are no unread run group messages.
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
    public static IPromise groupMessageCount() {
        return Http.instance().get(ApiUrl.GROUPMESSAGE).contentDecoder(decoder).isCache(false).run();
    }
}
