/*
 * Same shape as the recommended-activities response, but its list holds ShrinesModel items. The
 * list is fetched by a parameterless GET to ApiUrl.RUNSHRINES with this class's decoder attached.
 * success and shrines are the only instance state, and they are read and written through the
 * accessors.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class RecommendRunShrinesModel implements Serializable {
    private static IContentDecoder<RecommendRunShrinesModel> decoder   =
                                                                              new IContentDecoder.BeanDecoder<RecommendRunShrinesModel>(
                                                                                                                        RecommendRunShrinesModel.class);

    private boolean                                         success;

    /**
     * Gives the element type of the list, which List<ShrinesModel> loses at run time through
     * erasure.
     */
    @JSONCollection(type = ShrinesModel.class)
    private List<ShrinesModel>                              shrines;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ShrinesModel> getShrines() {
        return shrines;
    }

    public void setShrines(List<ShrinesModel> shrines) {
        this.shrines = shrines;
    }

    /**
     * Returns the promise from run() directly; isCache(true) is set here as well.
     */
    public static IPromise getRecommendRunShrines() {
        return Http.instance().get(ApiUrl.RUNSHRINES).contentDecoder(decoder).isCache(true).run();
    }
}
