/*
 * Represents one user's entry in a group run activity. It holds ids that link the entry to the
 * group, the activity and an activity group, along with status and type strings, a sign-in flag, a
 * mobile number, and completed and today's counts. It also nests the user, the activity, the
 * activity group, a run record and a group-member object. It has no decoder or request method of
 * its own, so values arrive only through its setters, for example when another model's decoder
 * builds it as a nested field. Each nested object stays null until it is set.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.run.model.RunRecordModel;

import java.io.Serializable;

public class RunGroupRunActivityUserModel implements Serializable {
    /**
     * Every id here is a boxed Long that reads back as null when unset, so callers must check
     * before unboxing.
     */
    private Long                         id;
    private Long                         runGroupId;
    /**
     * runGroupRunActivityId and runGroupRunActivityGroupId are stored apart from the nested
     * runGroupRunActivity and runGroupRunActivityGroup objects. Nothing keeps an id in step with
     * its object, so each must be set on its own.
     */
    private Long                         runGroupRunActivityId;
    private Long                         runGroupRunActivityGroupId;
    private String                       status;
    private String                       type;
    /**
     * The explicit false equals the default for a boolean field.
     */
    private boolean                      signIn                   = false;
    private String                       mobileNumber;
    private String                       userType;
    private String                       createdAt;
    /**
     * completedCount and todayDoneCount are primitive ints, so counts that were never set read as
     * 0 rather than null.
     */
    private int                          completedCount;
    private int                          todayDoneCount;
    /**
     * The annotations on these single-object fields name the type that each nested value is built
     * as.
     */
    @JSONCollection(type = UserModel.class)
    private UserModel                    user;
    @JSONCollection(type = RunGroupRunActivityModel.class)
    private RunGroupRunActivityModel     runGroupRunActivity;
    @JSONCollection(type = RunGroupRunActivityGroupModel.class)
    private RunGroupRunActivityGroupModel runGroupRunActivityGroup;
    /**
     * The run record type comes from the run package rather than rungroup.
     */
    @JSONCollection(type = RunRecordModel.class)
    private RunRecordModel               record;
    @JSONCollection(type = RunGroupUserModel.class)
    private RunGroupUserModel            runGroupUser;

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

    public RunGroupUserModel getRunGroupUser() {
        return runGroupUser;
    }

    public void setRunGroupUser(RunGroupUserModel runGroupUser) {
        this.runGroupUser = runGroupUser;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRunGroupId() {
        return runGroupId;
    }

    /**
     * The parameter is named id, but it is assigned to runGroupId; the id field is left unchanged.
     */
    public void setRunGroupId(Long id) {
        this.runGroupId = id;
    }

    public Long getRunGroupRunActivityId() {
        return runGroupRunActivityId;
    }

    public void setRunGroupRunActivityId(Long runGroupRunActivityId) {
        this.runGroupRunActivityId = runGroupRunActivityId;
    }

    public Long getRunGroupRunActivityGroupId() {
        return runGroupRunActivityGroupId;
    }

    public void setRunGroupRunActivityGroupId(Long runGroupRunActivityGroupId) {
        this.runGroupRunActivityGroupId = runGroupRunActivityGroupId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSignIn() {
        return signIn;
    }

    public void setSignIn(boolean signIn) {
        this.signIn = signIn;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public RunGroupRunActivityModel getRunGroupRunActivity() {
        return runGroupRunActivity;
    }

    public void setRunGroupRunActivity(RunGroupRunActivityModel runGroupRunActivity) {
        this.runGroupRunActivity = runGroupRunActivity;
    }

    public RunGroupRunActivityGroupModel getRunGroupRunActivityGroup() {
        return runGroupRunActivityGroup;
    }

    public void setRunGroupRunActivityGroup(RunGroupRunActivityGroupModel runGroupRunActivityGroup) {
        this.runGroupRunActivityGroup = runGroupRunActivityGroup;
    }

    public RunRecordModel getRecord() {
        return record;
    }

    public void setRecord(RunRecordModel record) {
        this.record = record;
    }
}
