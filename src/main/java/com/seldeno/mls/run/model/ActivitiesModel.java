/*
 * Serializable bean for one challenge project, with getters and setters and no logic. It appears
 * in the list of ActivitiesListModel and as the project of ActivityUserModel.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.mls.model.DepositsModel;

import java.io.Serializable;
import java.util.List;

/**
 * One run challenge project: distance, number of runs, difficulty level and the deposits
 * that can be paid to join it.
 */
public class ActivitiesModel implements Serializable {

    /**
     * Primitive fields start at 0 and references start at null until they are set.
     */
    private long id;

    private int km;

    private int number;

    private String description;

    private int level;

    /**
     * Names DepositsModel as the element type so the JSON decoder can build the list entries. This
     * list type is not the single DepositModel used in ActivityUserModel.
     */
    @JSONCollection(type = DepositsModel.class)
    private List<DepositsModel> deposits;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getKm() {
        return km;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<DepositsModel> getDeposits() {
        return deposits;
    }

    public void setDeposits(List<DepositsModel> deposits) {
        this.deposits = deposits;
    }
}
