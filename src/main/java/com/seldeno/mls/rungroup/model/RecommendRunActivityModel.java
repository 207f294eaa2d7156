/*
 * Wraps a response that carries a success flag and a list of RunActivityModel items, and issues
 * the GET that fetches it. getRecommendRunActivities attaches this class's decoder, so the caller
 * reads the items back through getActivities.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class RecommendRunActivityModel implements Serializable {
    private static IContentDecoder<RecommendRunActivityModel> decoder      =
                                                                                   new IContentDecoder.BeanDecoder<RecommendRunActivityModel>(
                                                                                                                              RecommendRunActivityModel.class);

    private boolean                                           success;

    /**
     * The annotation names the element type so that the JSON layer can build RunActivityModel
     * items, because the List type argument is erased at run time.
     */
    @JSONCollection(type = RunActivityModel.class)
    private List<RunActivityModel>                            activities;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<RunActivityModel> getActivities() {
        return activities;
    }

    public void setActivities(List<RunActivityModel> activities) {
        this.activities = activities;
    }

    /**
     * Takes no arguments; the URL is the fixed ApiUrl.RECOMMEND_RUN_ACTIVITIES constant and no
     * parameters are added.
     */
    public static IPromise getRecommendRunActivities() {
        return Http.instance().get(ApiUrl.RECOMMEND_RUN_ACTIVITIES).contentDecoder(decoder)
                .isCache(true).run();
    }
}
