/*
 * Holds one page of run challenge activities with a success flag, message, hasNext flag, page
 * number and an optional group. Three helpers fill it: a nearby list by coordinates, a recommended
 * list by distance and a list for one id. Each sends a GET, attaches the shared decoder and
 * returns the IPromise.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class GroupRunChallengeActivityModel implements Serializable {
    private static IContentDecoder<GroupRunChallengeActivityModel> decoder = new IContentDecoder.BeanDecoder<GroupRunChallengeActivityModel>(
            GroupRunChallengeActivityModel.class);
    
    private boolean success;
    
    private boolean hasNext;

    private String message;

    private int page;

    @JSONCollection(type = RunChallengeActivityModel.class)
    private List<RunChallengeActivityModel> activities;

    private GroupModel runGroup;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    public List<RunChallengeActivityModel> getActivities() {
        return activities;
    }

    public void setActivities(List<RunChallengeActivityModel> activities) {
        this.activities = activities;
    }

    public GroupModel getRunGroup() {
        return runGroup;
    }

    public void setRunGroup(GroupModel runGroup) {
        this.runGroup = runGroup;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
    
    /**
     * Sends lat, lon and page as query parameters; callers page forward while hasNext is true, for
     * example page 1 then 2.
     */
    public static IPromise getList(double lat, double lon, int page) {
        return Http.instance().get(ApiUrl.RUN_GROUP_RUN_CHALLENGE_ACTIVITIES)
                .param("lat", lat).param("lon", lon)
                .param("page", page).contentDecoder(decoder)
                .isCache(true)
                .run();
    }
    
    /**
     * Takes only km, with no page, so it has no paging parameter like the other two helpers.
     */
    public static IPromise getRecommendRunChallengeActivities(int km) {
        return Http.instance().get(ApiUrl.RECOMMEND_RUN_CHALLENGE_ACTIVITIES)
                .param("km", km).contentDecoder(decoder)
                .isCache(true)
                .run();
    }
    
    /**
     * The id goes into the address from ApiUrl.challengeActivitiseList and page goes as a query
     * parameter, so one address serves every page.
     */
    public static IPromise getMyChallengeList(long id, int page) {
        return Http.instance().get(ApiUrl.challengeActivitiseList(id)).param("page", page)
                .contentDecoder(decoder).isCache(true)
                .run();
    }
    
}
