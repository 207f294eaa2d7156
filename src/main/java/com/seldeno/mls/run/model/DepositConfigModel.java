/*
 * Holds the deposit bounds that a custom challenge accepts as two ints, both 0 until set, and
 * nothing here checks that min is at most max.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;

/**
 * Lowest and highest deposit a custom challenge allows.
 */
public class DepositConfigModel implements Serializable {

    private int min;

    private int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
