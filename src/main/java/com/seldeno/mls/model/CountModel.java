/*
 * Pairs a registration status string with how many of the user's registrations are in that status;
 * it makes no request of its own.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * Number of the user's registrations in one status.
 */
public class CountModel implements Serializable {

    private String status;
    private int count;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
