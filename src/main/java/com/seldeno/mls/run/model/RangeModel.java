package com.seldeno.mls.run.model;

import java.io.Serializable;

/**
 * One band from min to max (both included) and the value that applies inside it.
 */
public class RangeModel implements Serializable {

    private int min;

    private int max;

    private double value;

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

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
