/*
 * Pairs an int km with a float pace; it is the element type of RunDataModel's paces list.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;

public class RunPaceModel implements Serializable {
    private int km;
    private float pace;

    public int getKm() {
        return km;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

}
