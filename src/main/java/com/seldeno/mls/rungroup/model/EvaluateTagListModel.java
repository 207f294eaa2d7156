/*
 * Fetches the list of activity evaluation tags and holds them, with a success flag, after
 * decoding. The single static helper takes no arguments and returns the IPromise for that request.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class EvaluateTagListModel implements Serializable {
    private static IContentDecoder<EvaluateTagListModel> decoder = new IContentDecoder.BeanDecoder<EvaluateTagListModel>(
            EvaluateTagListModel.class);
    
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @JSONCollection(type = EvaluateTagModel.class)
    private List<EvaluateTagModel> tags;

    public List<EvaluateTagModel> getTags() {
        return tags;
    }

    public void setTags(List<EvaluateTagModel> tags) {
        this.tags = tags;
    }
    
    /**
     * Calls isCache before contentDecoder, the reverse of the other helpers here, which does not
     * matter because each call only configures the request before run().
     */
    public static IPromise evaluateTags() {
        return Http.instance().get(ApiUrl.ACTIVITY_TAGS)
                .isCache(true)
                .contentDecoder(decoder)
                .run();
    }
}
