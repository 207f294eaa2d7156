/*
 * A city as listed by the server: its id, display name and the id of its province, just as
 * DistrictModel refers to its city by cityId.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * A city.
 */
public class GetCitysModel implements Serializable {

    private long id;
    private String name;
    private long provinceId;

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

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }
}
