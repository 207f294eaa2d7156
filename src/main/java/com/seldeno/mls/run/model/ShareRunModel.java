/*
 * Holds the share data of a run record and fetches it from the server. shareRun posts the record
 * id and the map image id, and the shared static decoder turns the reply's "share" member into an
 * instance of this class.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Share link, title, text and image of a run record.
 */
public class ShareRunModel implements Serializable {

    /**
     * One decoder is shared by every shareRun call; it maps the reply's "share" member onto the
     * fields below by bean properties.
     */
    private static IContentDecoder<ShareRunModel> decoder = new IContentDecoder.BeanDecoder<ShareRunModel>(
            ShareRunModel.class, "share");

    private String url;

    private String title;

    private String description;

    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Shares run record id with the uploaded map image imageId; the reply holds "share".
     */
    public static IPromise shareRun(long id, long imageId) {
        // Sends imageId as a request parameter to the record's share address and hands the reply
        // to the decoder before the promise is returned to the caller.
        return Http.instance().post(ApiUrl.shareRun(id)).param("imageId", imageId)
                .contentDecoder(decoder).run();
    }
}
