/*
 * Bean for count data: a messageCount total, a list of CountModel entries and a success flag.
 * getCountList fetches it from ApiUrl.COUNT.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class CountListModel implements Serializable {

    private static IContentDecoder<CountListModel> decoder = new IContentDecoder.BeanDecoder<CountListModel>(CountListModel.class);

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Primitive int, so it reads 0 when no value was decoded into it.
     */
    private int messageCount;

    public List<CountModel> getCount() {
        return count;
    }

    public void setCount(List<CountModel> count) {
        this.count = count;
    }

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @JSONCollection(type = CountModel.class)
    private List<CountModel> count;

    public static IPromise getCountList(){
        // Caching is turned off for this request, whereas most requests in these models turn it
        // on.
        return Http.instance().get(ApiUrl.COUNT).contentDecoder(decoder).isCache(false).run();
    }
}
