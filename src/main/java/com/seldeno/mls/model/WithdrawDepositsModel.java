/*
 * Serializable bean for one withdrawal as it is decoded from the server. It holds the amount, the
 * payout type, the payee fields, the status and the creation time. Which payee field carries the
 * value depends on type, so read type before reading either account or nickname.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * One withdrawal: type ALIPAY (account) or WX (nickname), status and reason.
 */
public class WithdrawDepositsModel implements Serializable {

    private double money;
    /**
     * A plain string compared by value; no enum limits what it can hold.
     */
    private String type;
    private String account;
    private String name;
    private String nickname;
    /**
     * Also a plain string; statusReason below gives the text that goes with it.
     */
    private String status;
    private String statusReason;
    /**
     * Stored as the string the server sends; nothing here parses it.
     */
    private String createdAt;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
