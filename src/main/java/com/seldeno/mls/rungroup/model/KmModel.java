package com.seldeno.mls.rungroup.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One distance group of a run activity, e.g. "5KM" with km 5.
 * toString gives the JSON object {"name":…,"km":…}, so a list of them prints as the JSON
 * array that creating an activity sends.
 */
public class KmModel implements Serializable {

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

    @Override
    public String toString() {
        try {
            return new JSONObject().put("name", name).put("km", km).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
