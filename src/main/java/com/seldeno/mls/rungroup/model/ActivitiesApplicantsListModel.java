/*
 * Paged list of users attending a run group activity, plus three requests that decode into it. Two
 * of them hit the same attended-users URL and differ only by an activityGroupId parameter; the
 * third asks a results URL for one page. Callers read the success flag, the user list and the
 * paging fields.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class ActivitiesApplicantsListModel implements Serializable {

    /**
     * hasNext and page are paging state from the response; of the three requests, only
     * hasResultList sends a page number.
     */
    private boolean hasNext;

    private int page;

    private boolean success;

    /**
     * Names the element class the decoder builds, since the list's generic type is erased at
     * runtime.
     */
    @JSONCollection(type = RunGroupRunActivityUserModel.class)
    private List<RunGroupRunActivityUserModel> activityUsers;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<RunGroupRunActivityUserModel> getActivityUsers() {
        return activityUsers;
    }

    public void setActivityUsers(List<RunGroupRunActivityUserModel> activityUsers) {
        this.activityUsers = activityUsers;
    }

    private static IContentDecoder<ActivitiesApplicantsListModel> decoder = new IContentDecoder.BeanDecoder<ActivitiesApplicantsListModel>(
            ActivitiesApplicantsListModel.class);

    public static IPromise applicantsList(long id, long aid) {
        return Http.instance().get(ApiUrl.attendedRunActivitiesUser(id, aid))
                .contentDecoder(decoder)
                .isCache(true).run();
    }

    /**
     * Same request as applicantsList, with an activityGroupId parameter added.
     */
    public static IPromise resultList(long id, long aid, long activityGroupId) {
        return Http.instance().get(ApiUrl.attendedRunActivitiesUser(id, aid))
                .param("activityGroupId", activityGroupId)
                .contentDecoder(decoder)
                .isCache(true).run();
    }

    /**
     * Uses the results URL plus a page parameter; the other two requests send no page.
     */
    public static IPromise hasResultList(long id, long aid, int page) {
        return Http.instance().get(ApiUrl.runActivitiesResult(id, aid))
                .param("page", page)
                .contentDecoder(decoder)
                .isCache(true).run();
    }
}
