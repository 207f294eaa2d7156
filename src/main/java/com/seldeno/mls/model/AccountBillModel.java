/*
 * Plain Serializable bean for one bill line: a reason, an amount held as a double, a type and a
 * creation time kept as the server's string. It has no behaviour beyond its getters and setters,
 * and it can travel whole in an Intent extra or a Bundle.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * One line of the user's account bill.
 */
public class AccountBillModel implements Serializable {

    private String reason;
    private double money;
    private String type;
    private String createdAt;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
