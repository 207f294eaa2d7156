/*
 * Holds a page of the user's players with success and hasNext, decoded by the shared decoder. Both
 * calls send a cacheable GET to the same players endpoint: getPlayerListModel sends only the page,
 * while getPlayers adds the all flag.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's players (participants).
 */
public class PlayerListModel implements Serializable {

    private static IContentDecoder<PlayerListModel> decoder = new IContentDecoder.BeanDecoder<PlayerListModel>(PlayerListModel.class);

    private boolean success;
    private boolean hasNext;
    @JSONCollection(type = PlayerModel.class)
    private List<PlayerModel> players;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<PlayerModel> getPlayers() {
        return players;
    }

    public void setPlayers(List<PlayerModel> players) {
        this.players = players;
    }

    public static IPromise getPlayerListModel(int page) {
        return Http.instance().get(ApiUrl.PLAYERS).param("page", page).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * all = 1 asks for every player at once (sign-up picks from all of them).
     */
    public static IPromise getPlayers(int page, int all) {
        // all is sent as an int, not a boolean. getPlayers(1, 1) sends page=1 and all=1, while
        // getPlayers(1, 0) still sends all=0, which differs from getPlayerListModel(1), which
        // sends no all parameter at all.
        return Http.instance().get(ApiUrl.PLAYERS).param("page", page).param("all", all).contentDecoder(decoder)
                .isCache(true).run();
    }
}
