/*
 * Serializable bean for one reward record, holding the amount, the remarks, the creation time and
 * the user who gave it. It is decoded as an entry of the reward list pages.
 */
package com.seldeno.mls.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;

/**
 * A reward given by a user.
 */
public class UserRewardModel implements Serializable {

    private double money;
    private String remarks;
    private String createdAt;
    /**
     * Marks the class of the nested user object for the decoder, even though this field is a
     * single object and not a list.
     */
    @JSONCollection(type = UserModel.class)
    private UserModel user;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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
}
