/*
 * Serializable holder for one watcher's nickname and image URL string, each with a getter and
 * setter. ActivityOnLookModel keeps a list of these.
 */
package com.seldeno.mls.run.model;

import java.io.Serializable;

/**
 * A user watching a challenge: avatar and nickname.
 */
public class OnLookersModel implements Serializable {

    private String nickname;

    private String imageUrl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
