/*
 * Insurance attached to an event's sign-up: an id, a detail string and the list of combos offered,
 * each decoded as a CombosModel. The combo picked in a registration is stored separately, as an
 * InsureComboModel.
 */
package com.seldeno.mls.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;
import java.util.List;

/**
 * Insurance offered at an event's sign-up: its detail page and combos.
 */
public class InsureModel implements Serializable {

    private long id;
    private String detail;
    @JSONCollection(type = CombosModel.class)
    private List<CombosModel> combos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<CombosModel> getCombos() {
        return combos;
    }

    public void setCombos(List<CombosModel> combos) {
        this.combos = combos;
    }
}
