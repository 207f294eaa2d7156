package com.seldeno.mls.rungroup.model;

import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.mls.model.UserModel;

import java.io.Serializable;

/**
 * A request to join a run group, with the asking user and the remarks sent. status is
 * "WAITING" until the request is accepted.
 */
public class ApplicationUserModel implements Serializable {

    private long id;

    private String remarks;

    private String status;

    @JSONCollection(type = UserModel.class)
    private UserModel user;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
