/*
 * Serializable bean for one linked third-party account: the binding id, the platform, the uid on
 * that platform and a display name. Entries are decoded into UserModel's userBindings.
 */
package com.seldeno.mls.model;

import java.io.Serializable;

/**
 * A third-party account bound to the user.
 */
public class UserBindingModel implements Serializable {

    private long id;
    private String platform;
    /**
     * The account's id on the platform, which is separate from the numeric id of the binding
     * itself.
     */
    private String uid;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
