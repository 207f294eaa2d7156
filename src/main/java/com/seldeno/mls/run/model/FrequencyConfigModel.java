package com.seldeno.mls.run.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;
import java.util.List;

/**
 * Allowed runs per week for a custom challenge, with the reward rate of each band.
 */
public class FrequencyConfigModel implements Serializable {

    private int min;

    private int max;

    @JSONCollection(type = RangeModel.class)
    private List<RangeModel> range;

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

    public List<RangeModel> getRange() {
        return range;
    }

    public void setRange(List<RangeModel> range) {
        this.range = range;
    }
}
