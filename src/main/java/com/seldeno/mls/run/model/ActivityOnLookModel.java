package com.seldeno.mls.run.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;
import java.util.List;

/**
 * The challenge seen by an onlooker, with the users watching it.
 */
public class ActivityOnLookModel implements Serializable {

    @JSONCollection(type = OnLookersModel.class)
    private List<OnLookersModel> onlookerUsers;

    public List<OnLookersModel> getOnlookerUsers() {
        return onlookerUsers;
    }

    public void setOnlookerUsers(List<OnLookersModel> onlookerUsers) {
        this.onlookerUsers = onlookerUsers;
    }
}
