/*
 * Holds one photo record's URLs, image type, owner id and id as a serializable bean, and sends a
 * group photo upload request whose response is handed to a decoder built for this same class.
 * Fields are read and written only through the plain accessors. The single static method needs no
 * instance and returns the request's promise as soon as the request is run.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class PhotoModel implements Serializable {   
    /**
     * Shared by every call of the static request method and created once when the class loads; it
     * is built from PhotoModel.class, so the response is decoded into this bean type.
     */
    private static IContentDecoder<PhotoModel> decoder =

                                                            new IContentDecoder.BeanDecoder<PhotoModel>(PhotoModel.class);

    private String                             originImageUrl;

    private String                             compressImageUrl;

    private String                             compressImageType;

    private String                             imageUrl;

    private long                               userId;

    private long                               id;

    public String getOriginImageUrl() {
        return originImageUrl;
    }

    public void setOriginImageUrl(String originImageUrl) {
        this.originImageUrl = originImageUrl;
    }

    public String getCompressImageUrl() {
        return compressImageUrl;
    }

    public void setCompressImageUrl(String compressImageUrl) {
        this.compressImageUrl = compressImageUrl;
    }

    public String getCompressImageType() {
        return compressImageType;
    }

    public void setCompressImageType(String compressImageType) {
        this.compressImageType = compressImageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Posts to the URL that ApiUrl builds from id, sending "ids" and "imageType" as form
     * parameters; ids goes out as one string value exactly as given. isCache(true) is set on the
     * request, as in the sibling models.
     */
    public static IPromise uploadGRoupPhoto(long id, String ids, String imageType) {
        return Http.instance().post(ApiUrl.uploadGRoupPhoto(id)).param("ids", ids)
                .param("imageType", imageType).contentDecoder(decoder).isCache(true).run();
    }
}
