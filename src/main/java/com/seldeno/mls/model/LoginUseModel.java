/*
 * Decodes the replies of the login calls into success, message, code and the user. The password,
 * SMS code and phone binding logins all send a POST with caching off and use the shared decoder.
 * thirdPartyLogin sends no decoder, so its reply is not turned into this class.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Login reply: success, message, an error code and the user.
 */
public class LoginUseModel implements Serializable {

    private static IContentDecoder<LoginUseModel> decoder = new IContentDecoder.BeanDecoder<LoginUseModel>(LoginUseModel.class);

    private boolean success;
    private String message;
    private int code;
    @JSONCollection(type = UserModel.class)
    private UserModel user;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Sends the phone and password to the login endpoint, and the reply is decoded into this
     * class, with the user filled in by the decoder.
     */
    public static IPromise getLoginUseModel(String phone, String password) {
        return Http.instance().post(ApiUrl.LOGIN).param("phone", phone).param("password", password)
                .contentDecoder(decoder).isCache(false).run();
    }

    /**
     * Login with an SMS code instead of the password.
     */
    public static IPromise getCaptchaLoginUseModel(String phone, String code) {
        return Http.instance().post(ApiUrl.CAPTCHA_LOGIN).param("phone", phone).param("code", code)
                .contentDecoder(decoder).isCache(false).run();
    }

    /**
     * Login with a third-party account. No decoder: the reply arrives as a JSONObject.
     */
    public static IPromise thirdPartyLogin(String platform, String uid, String name, String data, String token) {
        // The five third-party values are sent as given. thirdPartyBindphone sends the same five
        // again together with the phone and its code, so a caller keeps them between the two
        // calls.
        return Http.instance().post(ApiUrl.PLATFORM).param("platform", platform).param("uid", uid)
                .param("name", name).param("data", data).param("token", token).isCache(false).run();
    }

    /**
     * Binds a phone (checked by its SMS code) to a third-party account and logs in.
     */
    public static IPromise thirdPartyBindphone(String platform, String uid, String name, String data, String token,
            String phone, String code) {
        // Unlike thirdPartyLogin, this reply goes through the decoder, so success, code and user
        // can be read from it directly.
        return Http.instance().post(ApiUrl.BIND_PHONE).param("platform", platform).param("uid", uid)
                .param("name", name).param("data", data).param("token", token).param("phone", phone)
                .param("code", code).contentDecoder(decoder).isCache(false).run();
    }
}
