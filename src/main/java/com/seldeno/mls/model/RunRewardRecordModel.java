/*
 * Fetches and holds one page of a run group's rewards. getRunRewardRecord sends a GET to the
 * group's record URL with a page number, and the shared decoder builds this bean from the reply.
 * hasNext tells whether a further page can be asked for.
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
 * One page of the rewards a run group received.
 */
public class RunRewardRecordModel implements Serializable {

    /**
     * Created once for the class and shared by every call of getRunRewardRecord.
     */
    private static IContentDecoder<RunRewardRecordModel> decoder = new IContentDecoder.BeanDecoder<RunRewardRecordModel>(RunRewardRecordModel.class);

    private boolean success;
    private String message;
    /**
     * True while the server has another page after this one.
     */
    private boolean hasNext;
    /**
     * Gives the decoder the element class for the rewards list, because the List type alone does
     * not carry it at run time.
     */
    @JSONCollection(type = UserRewardModel.class)
    private List<UserRewardModel> rewards;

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

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<UserRewardModel> getRewards() {
        return rewards;
    }

    public void setRewards(List<UserRewardModel> rewards) {
        this.rewards = rewards;
    }

    /**
     * The group id goes into the path through ApiUrl.rewardRungropRecord, and the page goes in a
     * parameter named page. Caching is on.
     */
    public static IPromise getRunRewardRecord(long id, int page) {
        return Http.instance().get(ApiUrl.rewardRungropRecord(id)).param("page", page).contentDecoder(decoder)
                .isCache(true).run();
    }
}
