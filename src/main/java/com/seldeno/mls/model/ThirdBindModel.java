package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.constant.ApiUrl;

/**
 * Binds and unbinds third-party accounts of the logged-in user. No decoder: the reply arrives as a JSONObject.
 */
public class ThirdBindModel {

    public static IPromise thirdPartyBind(String platform, String uid, String name, String data, String token) {
        return Http.instance().post(ApiUrl.PLATFORM_BIND).param("platform", platform).param("uid", uid)
                .param("name", name).param("data", data).param("token", token).isCache(false).run();
    }

    public static IPromise thirdPartyUnbind(String platform, String uid) {
        return Http.instance().post(ApiUrl.PLATFORM_UNBIND).param("platform", platform).param("uid", uid)
                .isCache(false).run();
    }
}
