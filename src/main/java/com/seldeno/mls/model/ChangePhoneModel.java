/*
 * Bean for phone-binding responses, with a message, a success flag and the resulting user. Its
 * three static POST calls share one decoder and caching setting.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;

public class ChangePhoneModel {

    private static IContentDecoder<ChangePhoneModel> decoder = new IContentDecoder.BeanDecoder<ChangePhoneModel>(ChangePhoneModel.class);

    private String message;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @JSONCollection(type = UserModel.class)
    private UserModel user;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Sends the new phone, the old phone and the code for the new one.
     */
    public static IPromise getChangePhoneModel(String newPhone, String oldPhone, String newCode){
        return Http.instance().post("/api/user/bind/phone/change").param("newPhone", newPhone).param("oldPhone", oldPhone).param("newCode", newCode).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Hits the same path as getChangePhoneModel but leaves out oldPhone, for an account with no
     * phone to replace.
     */
    public static IPromise getBindPhoneModel(String newPhone, String newCode){
        return Http.instance().post("/api/user/bind/phone/change").param("newPhone", newPhone).param("newCode", newCode).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Posts to the validate path, sending the number under the parameter name phone rather than
     * oldPhone.
     */
    public static IPromise validatePhone(String oldPhone){
        return Http.instance().post("/api/user/bind/phone/validate").param("phone", oldPhone).contentDecoder(decoder).isCache(true).run();
    }
}
