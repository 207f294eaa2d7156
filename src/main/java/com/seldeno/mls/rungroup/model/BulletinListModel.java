/*
 * Decodes one page of a run group's announcements. bulletinList sends a GET to the group's
 * announcement URL with a page parameter, and the shared decoder turns the reply into this class.
 * The caller uses hasNext to decide whether to request the next page.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * The announcements of a run group.
 */
public class BulletinListModel implements Serializable {

    /**
     * Built once for this class and shared by every request.
     */
    private static IContentDecoder<BulletinListModel> decoder = new IContentDecoder.BeanDecoder<BulletinListModel>(
            BulletinListModel.class);

    private boolean hasNext;

    @JSONCollection(type = BulletinModel.class)
    private List<BulletinModel> announcements;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<BulletinModel> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<BulletinModel> announcements) {
        this.announcements = announcements;
    }

    public static IPromise bulletinList(long id, int page) {
        // The page number goes out as the "page" query parameter. The request is flagged for
        // caching through the Http builder.
        return Http.instance().get(ApiUrl.groupAnnouncement(id)).param("page", page).contentDecoder(decoder)
                .isCache(true).run();
    }
}
