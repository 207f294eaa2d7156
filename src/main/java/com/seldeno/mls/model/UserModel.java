/*
 * Holds the user's profile and wraps the requests that read or change it. get and setAvatar both
 * pass their replies through the shared decoder, so both settle with a UserModel. updateUser and
 * feedBack set no decoder. Each method builds its own call on the Http instance and returns the
 * promise from run() without waiting for it. Only get asks for caching; the three writes pass
 * isCache(false).
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

/**
 * The user's profile; bodyWeight and height are numbers sent as strings.
 */
public class UserModel implements Serializable {

    /**
     * The second argument names the member of the reply to decode, so the bean is read from the
     * nested object and not from the top level. This holds for setAvatar as well as get.
     */
    private static IContentDecoder<UserModel> decoder = new IContentDecoder.BeanDecoder<UserModel>(UserModel.class, "user");

    private long id;
    private String nickname;
    private String imageUrl;
    private String mobileNumber;
    /**
     * Both tokens are plain strings copied from the reply; nothing in this class checks or
     * refreshes them.
     */
    private String apiToken;
    private String rongCloudToken;
    private String birthday;
    private String sex;
    /**
     * Parse this with a number parser before any arithmetic. An empty value throws
     * NumberFormatException in Double.parseDouble.
     */
    private String bodyWeight;
    private String height;
    /**
     * Both flags stay false unless the reply sets them.
     */
    private boolean notPassword;
    private boolean notPhone;
    /**
     * Held as a double, so a value such as 0.1 is not exact; format it to a fixed number of places
     * before showing it.
     */
    private double accountBalance;
    /**
     * Names the element class for the decoder, because it cannot get it from the erased List type.
     */
    @JSONCollection(type = UserBindingModel.class)
    private List<UserBindingModel> userBindings;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBodyWeight() {
        return bodyWeight;
    }

    public void setBodyWeight(String bodyWeight) {
        this.bodyWeight = bodyWeight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public boolean isNotPassword() {
        return notPassword;
    }

    public void setNotPassword(boolean notPassword) {
        this.notPassword = notPassword;
    }

    public boolean isNotPhone() {
        return notPhone;
    }

    public void setNotPhone(boolean notPhone) {
        this.notPhone = notPhone;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public List<UserBindingModel> getUserBindings() {
        return userBindings;
    }

    public void setUserBindings(List<UserBindingModel> userBindings) {
        this.userBindings = userBindings;
    }

    /**
     * Resolves with the reply's "user" object.
     */
    public static IPromise get() {
        // The only request here with caching on; every write below turns it off.
        return Http.instance().get(ApiUrl.USER_INFO).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Sets one profile field (key is the field name, e.g. "nickname"). No decoder: the reply arrives as a JSONObject.
     */
    public static IPromise updateUser(String key, String value) {
        // Uses PUT on the same URL that get reads from, and changes exactly one field per call. To
        // change several fields, make one call for each.
        return Http.instance().put(ApiUrl.USER_INFO).param(key, value).isCache(false).run();
    }

    /**
     * Uploads the image bytes as the avatar; resolves with the updated user.
     */
    public static IPromise setAvatar(byte[] bytes) {
        // The bytes go as the request body through data(), not as a named parameter.
        return Http.instance().post(ApiUrl.USER_SET_AVATAR).data(bytes).contentDecoder(decoder).isCache(false).run();
    }

    /**
     * No decoder: the reply arrives as a JSONObject.
     */
    public static IPromise feedBack(String content, String phone) {
        // Sends content and phone as parameters of a POST, with caching off like the other writes.
        return Http.instance().post(ApiUrl.USER_FEEDBACK).param("content", content).param("phone", phone).isCache(false).run();
    }
}
