/*
 * Plain data holder for one plan as the server returns it: money amounts as doubles, times as
 * unparsed strings, check-in counts as ints and share texts, plus run records, the owning user and
 * the onlooker list. It is the nested type used by CurrentPlanModel, CustomOnlookModel,
 * PlanDetailModel and PlanRecordsModel. It has no logic beyond getters and setters, so any
 * formatting or comparison of these values happens in callers.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.mls.model.UserModel;

import java.io.Serializable;
import java.util.List;

public class PlanModel implements Serializable {

    /**
     * Numeric id; the plan requests in this package take a token string as their argument, not
     * this id.
     */
    private long id;

    /**
     * Deposit and bonus are doubles taken straight from the response; nothing here rounds them.
     */
    private double deposit;
    //存款状态
    private String status;
    //提现状态
    private String rewardStatus;

    /**
     * Start and end stay as the server's strings; nothing here parses or compares them, so their
     * format is whatever the response carries.
     */
    private String startTime;

    private String endTime;

    private String token;
    //实际打卡次数
    private int completedCount;
    //目标打卡次数
    private int frequency;

    private double bonus;

    //每天可跑的公里数
    private int dailyKm;

    /**
     * A daily counter kept apart from completedCount; nothing here ties the two together or caps
     * either against frequency.
     */
    private int todayDoneCount;

    /**
     * A count separate from onlookerUsers; the two are set independently, so the number need not
     * equal the list size.
     */
    private int onlookers;

    private String shareUrl;

    private String shareTitle;

    private String shareDescription;

    private String shareImageUrl;

    /**
     * Primitive, so it is false until set.
     */
    private boolean attend;

    @JSONCollection(type = RunListRecordModel.class)
    private List<RunListRecordModel> records;

    @JSONCollection(type = UserModel.class)
    private UserModel user;

    @JSONCollection(type = OnLookersModel.class)
    private List<OnLookersModel> onlookerUsers;

    public List<RunListRecordModel> getRecords() {
        return records;
    }

    public void setRecords(List<RunListRecordModel> records) {
        this.records = records;
    }

    public int getTodayDoneCount() {
        return todayDoneCount;
    }

    public void setTodayDoneCount(int todayDoneCount) {
        this.todayDoneCount = todayDoneCount;
    }

    public boolean isAttend() {
        return attend;
    }

    public void setAttend(boolean attend) {
        this.attend = attend;
    }

    public double getBonus() {
        return bonus;
    }

    public void setBonus(double bonus) {
        this.bonus = bonus;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getOnlookers() {
        return onlookers;
    }

    public void setOnlookers(int onlookers) {
        this.onlookers = onlookers;
    }

    public String getRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(String rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public int getDailyKm() {
        return dailyKm;
    }

    public void setDailyKm(int dailyKm) {
        this.dailyKm = dailyKm;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OnLookersModel> getOnlookerUsers() {
        return onlookerUsers;
    }

    public void setOnlookerUsers(List<OnLookersModel> onlookerUsers) {
        this.onlookerUsers = onlookerUsers;
    }
}
