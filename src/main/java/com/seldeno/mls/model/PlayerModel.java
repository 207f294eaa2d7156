/*
 * Describes a registered player and carries the requests that read, create and change one, plus a
 * raw image upload. getPlayer fetches a player through a decoder built for this class, while
 * addPlayer and updatePlayer copy the same eighteen fields of a PlayerModel into form parameters:
 * the first as a POST to a fixed path, the second as a PUT to a URL built from a separate id.
 * uploadImg posts raw bytes on its own, and the two write calls refer to images only through the
 * numeric certificateImageId and physicalImageId.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class PlayerModel implements Serializable {
    /**
     * confirmUrl, code and the three result fields are only held for reading; neither addPlayer
     * nor updatePlayer sends them.
     */
    private String confirmUrl;
    private String code;
    private String resultCertificateUrl;
    private String resultRank;
    private String resultTime;
    /**
     * The nested image objects come from JSON through their JSONCollection types; the write calls
     * send the numeric image ids instead.
     */
    @JSONCollection(type = CertificateModel.class)
    private CertificateModel certificateImage;
    @JSONCollection(type = PhysicalImageModel.class)
    private PhysicalImageModel physicalImage;
    /**
     * Read through getId; both write calls ignore it, and updatePlayer takes its target id as a
     * separate argument.
     */
    private int id;
    private String name;
    private String clothingSize;
    private String type;
    private String certificateType;
    private String certificateNumber;
    /**
     * Primitive ints start at 0, so if they are never set, addPlayer and updatePlayer pass 0 to
     * param for them.
     */
    private int certificateImageId;
    private int physicalImageId;
    /**
     * The URL strings are kept alongside the ids but are sent by neither write call.
     */
    private String certificateImageUrl;
    private String physicalImageUrl;

    /**
     * Held as a string and passed on unchanged; this class does no date parsing.
     */
    private String birthday;
    private String sex;
    private String emergencyContact;
    private String emergencyContactPhone;
    private String phone;
    private String email;
    private String bloodType;
    /**
     * The three Lu ids are longs, unlike the int image ids; each defaults to 0 when unset, and
     * both write calls pass all three.
     */
    private long luProvinceId;
    private long luCityId;
    private long luCountyId;
    private String address;

    /**
     * Unlike the other decoders in these models, this one is built with an extra "player" argument
     * besides the class; getPlayer is its only user.
     */
    private static IContentDecoder<PlayerModel> decoder = new IContentDecoder.BeanDecoder<PlayerModel>(
            PlayerModel.class, "player");

    /**
     * GET on the URL built from the id, with caching on; the promise resolves through the decoder
     * above.
     */
    public static IPromise getPlayer(int id) {
        return Http.instance().get(ApiUrl.getPlayer(id)).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Reads the fields of player directly, so a null player throws a NullPointerException before
     * any request is built; player.id is not sent. Caching is off and no decoder is attached here.
     */
    public static IPromise addPlayer(PlayerModel player) {
        return Http.instance().post("/api/players").param("name", player.name).param("type", player.type)
                .param("certificateType", player.certificateType)
                .param("certificateNumber", player.certificateNumber)
                .param("birthday", player.birthday).param("sex", player.sex).param("phone", player.phone)
                .param("email", player.email).param("bloodType", player.bloodType)
                .param("clothingSize", player.clothingSize).param("emergencyContact", player.emergencyContact)
                .param("emergencyContactPhone", player.emergencyContactPhone)
                .param("luProvinceId", player.luProvinceId).param("luCityId", player.luCityId)
                .param("luCountyId", player.luCountyId).param("address", player.address)
                .param("certificateImageId", player.certificateImageId)
                .param("physicalImageId", player.physicalImageId).isCache(false).run();
    }

    /**
     * Same parameter set and order as addPlayer, but sent as a PUT to a URL built from the id
     * argument; player.getId() is never consulted, so the argument alone decides which record the
     * URL names.
     */
    public static IPromise updatePlayer(int id, PlayerModel player) {
        return Http.instance().put(ApiUrl.updatePlayer(id)).param("name", player.name).param("type", player.type)
                .param("certificateType", player.certificateType)
                .param("certificateNumber", player.certificateNumber)
                .param("birthday", player.birthday).param("sex", player.sex).param("phone", player.phone)
                .param("email", player.email).param("bloodType", player.bloodType)
                .param("clothingSize", player.clothingSize).param("emergencyContact", player.emergencyContact)
                .param("emergencyContactPhone", player.emergencyContactPhone)
                .param("luProvinceId", player.luProvinceId).param("luCityId", player.luCityId)
                .param("luCountyId", player.luCountyId).param("address", player.address)
                .param("certificateImageId", player.certificateImageId)
                .param("physicalImageId", player.physicalImageId).isCache(false).run();
    }

    /**
     * Sends the bytes as the request data together with a type parameter, passed through
     * unchanged; caching is off and no decoder is attached.
     */
    public static IPromise uploadImg(byte[] bytes, String type) {
        return Http.instance().post("/api/upload").data(bytes).param("type", type).isCache(false).run();
    }

    public String getConfirmUrl() {
        return confirmUrl;
    }

    public void setConfirmUrl(String confirmUrl) {
        this.confirmUrl = confirmUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResultCertificateUrl() {
        return resultCertificateUrl;
    }

    public void setResultCertificateUrl(String resultCertificateUrl) {
        this.resultCertificateUrl = resultCertificateUrl;
    }

    public String getResultRank() {
        return resultRank;
    }

    public void setResultRank(String resultRank) {
        this.resultRank = resultRank;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }

    public CertificateModel getCertificateImage() {
        return certificateImage;
    }

    public void setCertificateImage(CertificateModel certificateImage) {
        this.certificateImage = certificateImage;
    }

    public PhysicalImageModel getPhysicalImage() {
        return physicalImage;
    }

    public void setPhysicalImage(PhysicalImageModel physicalImage) {
        this.physicalImage = physicalImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClothingSize() {
        return clothingSize;
    }

    public void setClothingSize(String clothingSize) {
        this.clothingSize = clothingSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getCertificateImageId() {
        return certificateImageId;
    }

    public void setCertificateImageId(int certificateImageId) {
        this.certificateImageId = certificateImageId;
    }

    public int getPhysicalImageId() {
        return physicalImageId;
    }

    public void setPhysicalImageId(int physicalImageId) {
        this.physicalImageId = physicalImageId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getEmergencyContactPhone() {
        return emergencyContactPhone;
    }

    public void setEmergencyContactPhone(String emergencyContactPhone) {
        this.emergencyContactPhone = emergencyContactPhone;
    }

    public long getLuProvinceId() {
        return luProvinceId;
    }

    public void setLuProvinceId(long luProvinceId) {
        this.luProvinceId = luProvinceId;
    }

    public long getLuCityId() {
        return luCityId;
    }

    public void setLuCityId(long luCityId) {
        this.luCityId = luCityId;
    }

    public long getLuCountyId() {
        return luCountyId;
    }

    public void setLuCountyId(long luCountyId) {
        this.luCountyId = luCountyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCertificateImageUrl() {
        return certificateImageUrl;
    }

    public void setCertificateImageUrl(String certificateImageUrl) {
        this.certificateImageUrl = certificateImageUrl;
    }

    public String getPhysicalImageUrl() {
        return physicalImageUrl;
    }

    public void setPhysicalImageUrl(String physicalImageUrl) {
        this.physicalImageUrl = physicalImageUrl;
    }
}
