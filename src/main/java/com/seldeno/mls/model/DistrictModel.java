/*
 * A county as decoded from the counties reply: its id, display name and the id of the city it
 * belongs to, in the same way GetCitysModel points to its province.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * A county.
 */
public class DistrictModel implements Serializable {

    private long id;
    private String name;
    private long cityId;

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

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }
}
