/*
 * Success flag and challenge members, loaded by challengeApplicants with a GET on the member list
 * of one challenge in a group. Each entry is decoded as an ActivityUserModel.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class ChallengeApplicantsModel implements Serializable {

    private boolean success;

    @JSONCollection(type = ActivityUserModel.class)
    private List<ActivityUserModel> activityUsers;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ActivityUserModel> getActivityUsers() {
        return activityUsers;
    }

    public void setActivityUsers(List<ActivityUserModel> activityUsers) {
        this.activityUsers = activityUsers;
    }

    private static IContentDecoder<ChallengeApplicantsModel> decoder = new IContentDecoder.BeanDecoder<ChallengeApplicantsModel>(
            ChallengeApplicantsModel.class);

    /**
     * Both ids go to ApiUrl.challengeMemberList in that order; the promise returns immediately,
     * with caching turned on.
     */
    public static IPromise challengeApplicants(long id, long aid) {
        return Http.instance().get(ApiUrl.challengeMemberList(id, aid))
                .contentDecoder(decoder)
                .isCache(true).run();
    }
}
