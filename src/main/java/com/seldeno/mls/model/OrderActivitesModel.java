/*
 * Serializable record of an order tied to an activity user: an amount, a numeric id, two string
 * identifiers (orderId and inTradeNo) and a status string, plus a nested ActivityUserModel mapped
 * from JSON. It only stores values and issues no requests.
 */
package com.seldeno.mls.model;

import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.mls.run.model.ActivityUserModel;

import java.io.Serializable;

public class OrderActivitesModel implements Serializable {
    @JSONCollection(type = ActivityUserModel.class)
    private ActivityUserModel activityUser;
    /**
     * Stored as a double, so fractional amounts are held as the nearest binary floating-point
     * value.
     */
    private double amount;
    private long id;
    private String orderId;
    private String inTradeNo;
    private String status;

    public void setId(long id) {
        this.id = id;
    }

    public ActivityUserModel getActivityUser() {
        return activityUser;
    }

    public void setActivityUser(ActivityUserModel activityUser) {
        this.activityUser = activityUser;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getId() {
        return id;
    }

    /**
     * Overload taking an int; the value widens to long, so setId(5) and setId(5L) store the same
     * id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getInTradeNo() {
        return inTradeNo;
    }

    public void setInTradeNo(String inTradeNo) {
        this.inTradeNo = inTradeNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
