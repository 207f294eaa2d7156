/*
 * Data bean for one user's entry in a run group challenge activity: who joined, money figures,
 * declaration, completion counts and reward status. The nested user, activity and record objects
 * are decoded into the classes their annotations name.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.run.model.RunListRecordModel;

import java.io.Serializable;

/**
 * Java serialization of this class also needs every nested type, such as UserModel,
 * ChallengeDetailModel and RunListRecordModel, to be Serializable, or it throws
 * NotSerializableException.
 */
public class ActivityUserModel implements Serializable {

    private long id;

    private long runGroupId;

    /**
     * Plain id of the challenge activity, kept alongside the nested activity object below.
     */
    private long runGroupRunChallengeActivityId;

    /**
     * Here the annotation names the class for a single nested object, not a list element.
     */
    @JSONCollection(type = UserModel.class)
    private UserModel user;

    @JSONCollection(type = ChallengeDetailModel.class)
    private ChallengeDetailModel runGroupRunChallengeActivity;

    /**
     * userType and rewardStatus are kept as strings; this class checks none of their values.
     */
    private String userType;

    /**
     * Kept as the raw string from the response; nothing here parses it.
     */
    private String createdAt;

    /**
     * Money amounts are doubles, so sums can carry binary rounding errors.
     */
    private double incomeMoney;

    private double expenseMoney;

    /**
     * ChallengeAttendModel.challengeAttend posts a parameter of the same name when joining.
     */
    private String declaration;

    /**
     * completedCount and todayDoneCount are ints that stay 0 until set.
     */
    private int completedCount;

    private String orderId;

    private String rewardStatus;

    private int todayDoneCount;

    @JSONCollection(type = RunListRecordModel.class)
    private RunListRecordModel record;

    public String getRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(String rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public int getTodayDoneCount() {
        return todayDoneCount;
    }

    public void setTodayDoneCount(int todayDoneCount) {
        this.todayDoneCount = todayDoneCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getExpenseMoney() {
        return expenseMoney;
    }

    public void setExpenseMoney(double expenseMoney) {
        this.expenseMoney = expenseMoney;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public double getIncomeMoney() {
        return incomeMoney;
    }

    public void setIncomeMoney(double incomeMoney) {
        this.incomeMoney = incomeMoney;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public ChallengeDetailModel getRunGroupRunChallengeActivity() {
        return runGroupRunChallengeActivity;
    }

    public void setRunGroupRunChallengeActivity(
            ChallengeDetailModel runGroupRunChallengeActivity) {
        this.runGroupRunChallengeActivity = runGroupRunChallengeActivity;
    }

    public long getRunGroupRunChallengeActivityId() {
        return runGroupRunChallengeActivityId;
    }

    public void setRunGroupRunChallengeActivityId(long runGroupRunChallengeActivityId) {
        this.runGroupRunChallengeActivityId = runGroupRunChallengeActivityId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRunGroupId() {
        return runGroupId;
    }

    public void setRunGroupId(long runGroupId) {
        this.runGroupId = runGroupId;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

}
