/*
 * Data holder for one group activity entry: a string activityType together with the activity, the
 * run group and the activity-user record it refers to. It sends no requests of its own. The three
 * nested objects are filled from JSON through their JSONCollection type hints, and the accessors
 * read or replace them directly.
 */
package com.seldeno.mls.model;

import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.rungroup.model.RunActivityModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;

import java.io.Serializable;

public class GroupActivitiesModel implements Serializable {
    /**
     * Kept as a raw string; nothing in this class restricts or parses its value.
     */
    private String activityType;
    @JSONCollection(type = RunActivityModel.class)
    private RunActivityModel activity;
    @JSONCollection(type = GroupModel.class)
    private GroupModel runGroup;
    @JSONCollection(type = RunGroupRunActivityUserModel.class)
    private RunGroupRunActivityUserModel activityUser;


    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public RunActivityModel getActivity() {
        return activity;
    }

    public void setActivity(RunActivityModel activity) {
        this.activity = activity;
    }

    public GroupModel getRunGroup() {
        return runGroup;
    }

    public void setRunGroup(GroupModel runGroup) {
        this.runGroup = runGroup;
    }

    public RunGroupRunActivityUserModel getActivityUser() {
        return activityUser;
    }

    public void setActivityUser(RunGroupRunActivityUserModel activityUser) {
        this.activityUser = activityUser;
    }

}
