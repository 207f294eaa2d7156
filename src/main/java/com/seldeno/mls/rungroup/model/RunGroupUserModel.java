package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * The current user's membership of a run group: id is the member record id (as in MemberModel),
 * role is 0 member, 1 deputy, 2 owner; then the user's achievements in the group.
 */
public class RunGroupUserModel implements Serializable {

    private long id;

    private int role;

    private String joinDate;

    private double totalRunKm;

    private int attendActivityNumber;

    private double rewardMoney;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public double getTotalRunKm() {
        return totalRunKm;
    }

    public void setTotalRunKm(double totalRunKm) {
        this.totalRunKm = totalRunKm;
    }

    public int getAttendActivityNumber() {
        return attendActivityNumber;
    }

    public void setAttendActivityNumber(int attendActivityNumber) {
        this.attendActivityNumber = attendActivityNumber;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }
}
