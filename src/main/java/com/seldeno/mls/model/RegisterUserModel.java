/*
 * Registers an account: getRegisterUserModel posts phone, password and code to a fixed path with
 * caching on, and the shared decoder turns the reply into this class, carrying a success flag and
 * a user object.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;

public class RegisterUserModel {
    private boolean success;

    @JSONCollection(type = UserModel.class)
    private UserModel user;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Built once for the class and reused by every registration call.
     */
    private static IContentDecoder<RegisterUserModel> decoder = new IContentDecoder.BeanDecoder<RegisterUserModel>(
            RegisterUserModel.class);

    public static IPromise getRegisterUserModel(String phone, String password, String code) {
        return Http.instance().post("/api/user/register").param("phone", phone).param("password", password)
                .param("code", code).contentDecoder(decoder).isCache(true).run();
    }
}
