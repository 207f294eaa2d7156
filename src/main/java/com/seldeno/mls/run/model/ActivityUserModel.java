/*
 * Serializable bean describing the current user's part in a challenge, with getters and setters
 * and no logic. The project reuses ActivitiesModel and the deposit is a single DepositModel.
 * Status, token and endTime are kept as raw strings, so any parsing happens in the caller.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.mls.model.DepositModel;

import java.io.Serializable;

/**
 * The current user's entry in a run challenge: its project, the deposit paid, progress,
 * status and share texts.
 */
public class ActivityUserModel implements Serializable {

    private String status;

    /**
     * The token is stored as given, exposed through its getter, and serialized along with the rest
     * of the object.
     */
    private String token;

    private String endTime;

    /**
     * completedCount and todayDoneCount are plain ints that start at 0, and nothing here checks
     * them against the project's number of runs.
     */
    private int completedCount;

    private int todayDoneCount;

    /**
     * JSONCollection is applied here to a single object rather than a list, naming its type for
     * the decoder.
     */
    @JSONCollection(type = ActivitiesModel.class)
    private ActivitiesModel project;

    @JSONCollection(type = DepositModel.class)
    private DepositModel deposit;

    /**
     * The four share fields are returned exactly as set, with no defaults, and each is null until
     * it is assigned.
     */
    private String shareUrl;

    private String shareTitle;

    private String shareDescription;

    private String shareImageUrl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getTodayDoneCount() {
        return todayDoneCount;
    }

    public void setTodayDoneCount(int todayDoneCount) {
        this.todayDoneCount = todayDoneCount;
    }

    public ActivitiesModel getProject() {
        return project;
    }

    public void setProject(ActivitiesModel project) {
        this.project = project;
    }

    public DepositModel getDeposit() {
        return deposit;
    }

    public void setDeposit(DepositModel deposit) {
        this.deposit = deposit;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }
}
