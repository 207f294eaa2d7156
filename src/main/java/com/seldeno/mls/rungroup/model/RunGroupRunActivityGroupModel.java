package com.seldeno.mls.rungroup.model;

import java.io.Serializable;

/**
 * The distance group a user signed up for in a run activity.
 */
public class RunGroupRunActivityGroupModel implements Serializable {

    private long id;

    private String name;

    private double km;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getKm() {
        return km;
    }

    public void setKm(double km) {
        this.km = km;
    }
}
