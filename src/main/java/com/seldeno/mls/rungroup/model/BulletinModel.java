/*
 * Announcement bean for a run group, with create, edit and delete requests that all use one
 * decoder built with the name "announcement". Each request returns a promise at once and leaves
 * handling of the result to the caller.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.UserModel;

import java.io.Serializable;

public class BulletinModel implements Serializable {

    private long id;
    private String title;
    private String imageUrl;
    private long runGroupId;
    private long userId;
    private String content;
    private String createdAt;

    /**
     * Nested author object, decoded as a UserModel.
     */
    @JSONCollection(type = UserModel.class)
    private UserModel user;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getRunGroupId() {
        return runGroupId;
    }

    public void setRunGroupId(long runGroupId) {
        this.runGroupId = runGroupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private static IContentDecoder<BulletinModel> decoder = new IContentDecoder.BeanDecoder<BulletinModel>(
            BulletinModel.class, "announcement");

    /**
     * Always sends imageId, including 0, whereas updataBulletin leaves it out when it is 0.
     */
    public static IPromise createBulletin(long id, String title, String content, long imageId) {
        return Http.instance()
                .post(ApiUrl.createAnnouncement(id))
                .param("title", title)
                .param("content", content)
                .param("imageId", imageId)
                .contentDecoder(decoder)
                .isCache(true).run();
    }

    public static IPromise updataBulletin(long id, long aid, String title, String content,
            long imageId) {
        // Example: imageId 0 sends only title and content, while imageId 17 adds imageId=17; both
        // use PUT on the same edit URL.
        if (imageId == 0) {
            return Http.instance()
                    .put(ApiUrl.editAnnouncement(id, aid))
                    .param("title", title)
                    .param("content", content)
                    .contentDecoder(decoder)
                    .isCache(true).run();
        } else {
            return Http.instance()
                    .put(ApiUrl.editAnnouncement(id, aid))
                    .param("title", title)
                    .param("content", content)
                    .param("imageId", imageId)
                    .contentDecoder(decoder)
                    .isCache(true).run();
        }
    }

    /**
     * Sent as a POST with _method set to DELETE, a form convention many servers read as a DELETE
     * request; the URL carries the group id and the announcement id.
     */
    public static IPromise deleteBulletin(long id, long aid) {
        return Http.instance()
                .post(ApiUrl.deleteAnnouncement(id, aid))
                .param("_method", "DELETE")
                .contentDecoder(decoder)
                .isCache(true).run();
    }

}
