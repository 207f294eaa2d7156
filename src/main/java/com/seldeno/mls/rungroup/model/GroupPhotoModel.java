/*
 * Pages through a group's photos and changes them: it deletes one or sets the group banner from a
 * photo or an image. The decoded reply holds a success flag, the page number, a hasNext flag and
 * the photo list.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class GroupPhotoModel implements Serializable {
    private static IContentDecoder<GroupPhotoModel> decoder = new IContentDecoder.BeanDecoder<GroupPhotoModel>(
            GroupPhotoModel.class);

    private boolean success;

    /**
     * hasNext and page come from the reply; a caller asks for the next page by passing page + 1 to
     * groupPhoto while hasNext is true.
     */
    private boolean hasNext;

    private int page;

    @JSONCollection(type = PhotoModel.class)
    private List<PhotoModel> photos;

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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
    
    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoModel> photos) {
        this.photos = photos;
    }

    public static IPromise groupPhoto(long id, int page) {
        return Http.instance().get(ApiUrl.groupPhoto(id)).param("page", page)
                .contentDecoder(decoder).isCache(true)
                .run();
    }

    /**
     * The only helper in this file that calls isCache(false). The single photo id goes out under
     * the plural name ids.
     */
    public static IPromise deletePhoto(long id, long pId) {
        return Http.instance().post(ApiUrl.deletePhoto(id)).param("_method", "DELETE")
                .param("ids", pId).contentDecoder(decoder)
                .isCache(false).run();
    }

    /**
     * bannerPhoto and bannerImage post to the same setGroupBanner address. One sends pId and the
     * other imageId, so the server tells them apart by which parameter is present.
     */
    public static IPromise bannerPhoto(long id, long pId) {
        return Http.instance().post(ApiUrl.setGroupBanner(id)).param("pId", pId)
                .contentDecoder(decoder).isCache(true).run();
    }

    public static IPromise bannerImage(long id, long imageId) {
        return Http.instance().post(ApiUrl.setGroupBanner(id)).param("imageId", imageId)
                .contentDecoder(decoder).isCache(true).run();
    }
    
}
