/*
 * A payment order with its ids, amount, pay system and, for an event sign-up, the registration it
 * pays for. It is nested inside EventApplicationModel as paymentOrder and holds one of those in
 * turn.
 */
package com.seldeno.mls.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;

/**
 * A payment order; for an event sign-up it carries the registration.
 */
public class OrderModel implements Serializable {

    private String orderId;
    /**
     * orderId and inTradeNo are both strings; PayCertificationModel.getPayCertification takes the
     * orderId string.
     */
    private String inTradeNo;
    /**
     * amount is kept as the decoded double; no currency or rounding is applied here.
     */
    private double amount;
    private String paySystem;
    @JSONCollection(type = EventApplicationModel.class)
    private EventApplicationModel application;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInTradeNo() {
        return inTradeNo;
    }

    public void setInTradeNo(String inTradeNo) {
        this.inTradeNo = inTradeNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPaySystem() {
        return paySystem;
    }

    public void setPaySystem(String paySystem) {
        this.paySystem = paySystem;
    }

    public EventApplicationModel getApplication() {
        return application;
    }

    public void setApplication(EventApplicationModel application) {
        this.application = application;
    }
}
