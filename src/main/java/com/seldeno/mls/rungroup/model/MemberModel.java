/*
 * Holds one member of a run group as decoded values with getters and setters. The role, the run
 * totals and the reward are stored as received, and nothing here computes or checks them.
 */
package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * One member of a run group with the member's role (0 member, 1 deputy, 2 owner) and
 * achievements in the group.
 */
public class MemberModel implements Serializable {

    /**
     * id and userId are separate fields and need not be equal.
     */
    private long id;

    private long userId;

    private String nickname;

    private String imageUrl;

    /**
     * A plain int. Nothing here limits it to the three values in the class comment.
     */
    private int role;

    private double totalRunKm;

    private int attendActivityNumber;

    /**
     * Kept as the string received. Nothing here parses it.
     */
    private String joinDate;

    /**
     * Stored as a double, as decoded.
     */
    private double rewardMoney;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }
}
