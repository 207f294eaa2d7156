/*
 * Loads one page of the user's reward records. getUserRewardRecord sends a GET with the page
 * number, and the shared decoder fills success, message, hasNext and rewards from the reply.
 */
package com.seldeno.mls.my.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.UserRewardModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's reward records.
 */
public class UserRewardRecordListModel implements Serializable {

    /**
     * Created once when the class loads and reused by every request.
     */
    private static IContentDecoder<UserRewardRecordListModel> decoder = new IContentDecoder.BeanDecoder<UserRewardRecordListModel>(
            UserRewardRecordListModel.class);

    private boolean success;

    private String message;

    /**
     * True when the server has a page after this one.
     */
    private boolean hasNext;

    /**
     * Element class the decoder needs for each reward, because the List type does not carry it at
     * run time.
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
     * Sends the page in a parameter named page, with caching on for this read.
     */
    public static IPromise getUserRewardRecord(int page) {
        return Http.instance().get(ApiUrl.REWARDRECORD).param("page", page).contentDecoder(decoder)
                .isCache(true).run();
    }
}
