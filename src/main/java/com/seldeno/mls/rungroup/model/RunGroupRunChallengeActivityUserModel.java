/*
 * Holds one user's entry in a group challenge: the entry's id, its status text and the nested
 * challenge it belongs to. It has only accessors; the nested object is decoded as a
 * RunChallengeActivityModel.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;

/**
 * The user's entry in a group challenge, with the challenge itself.
 */
public class RunGroupRunChallengeActivityUserModel implements Serializable {

    /**
     * Id of the entry, not of the challenge; the challenge's own id lives in the nested object.
     */
    private long id;

    /**
     * Raw status text; its values are not interpreted or checked here.
     */
    private String status;

    @JSONCollection(type = RunChallengeActivityModel.class)
    private RunChallengeActivityModel runGroupRunChallengeActivity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RunChallengeActivityModel getRunGroupRunChallengeActivity() {
        return runGroupRunChallengeActivity;
    }

    public void setRunGroupRunChallengeActivity(RunChallengeActivityModel runGroupRunChallengeActivity) {
        this.runGroupRunChallengeActivity = runGroupRunChallengeActivity;
    }
}
