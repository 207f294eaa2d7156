/*
 * Success flag plus the list of users who applied, and two requests decoded into it: a GET of one
 * group's applications and a POST that accepts a single application.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class ApplicationUserListModel implements Serializable {

    private boolean success;

    /**
     * Names the element class the decoder builds for each applicant.
     */
    @JSONCollection(type = ApplicationUserModel.class)
    private List<ApplicationUserModel> applicationUsers;

    public List<ApplicationUserModel> getApplicationUsers() {
        return applicationUsers;
    }

    public void setApplicationUsers(List<ApplicationUserModel> applicationUsers) {
        this.applicationUsers = applicationUsers;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    private static IContentDecoder<ApplicationUserListModel> decoder = new IContentDecoder.BeanDecoder<ApplicationUserListModel>(
            ApplicationUserListModel.class);

    public static IPromise applicationUsers(long id) {
        return Http.instance().get(ApiUrl.applicationUsers(id))
                .contentDecoder(decoder)
                .isCache(true).run();
    }

    /**
     * Posts to a fixed URL with only the application id; the response goes through the same
     * decoder, so callers check isSuccess on this same model type.
     */
    public static IPromise acceptApplicationUsers(long applicationId) {
        return Http.instance().post(ApiUrl.ACCEPTAPPLICATIONS)
                .param("applicationId", applicationId)
                .contentDecoder(decoder)
                .isCache(true).run();
    }
}
