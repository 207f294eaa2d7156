package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * How many users gave an activity one star score.
 */
public class ScoreStatisticModel implements Serializable {

    private int score;

    private int count;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
