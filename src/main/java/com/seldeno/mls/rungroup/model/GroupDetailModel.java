/*
 * Covers the lifecycle of a run group, from create, update and lookup to join and exit, plus
 * transfer, disband and member and deputy management. Every helper builds an Http request,
 * attaches the shared decoder and returns the IPromise. So every reply, whatever the action, is
 * read into this one class of success flag, message and optional group.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class GroupDetailModel implements Serializable {
    private static IContentDecoder<GroupDetailModel> decoder = new IContentDecoder.BeanDecoder<GroupDetailModel>(
            GroupDetailModel.class);

    /**
     * success and message come back on every action below, while group is filled only when the
     * reply carries one.
     */
    private boolean success;
    private String message;
    @JSONCollection(type = GroupModel.class)
    private GroupModel group;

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

    public GroupModel getGroup() {
        return group;
    }

    public void setGroup(GroupModel group) {
        this.group = group;
    }

    /**
     * The signature takes provinceId before cityId, unlike ChallengeDetailModel.createChallenge,
     * which takes cityId first; the values still go out as named parameters.
     */
    public static IPromise createGroup(String name, String summary, long headImageId, long provinceId, long cityId,
            long countyId, String location, double lat, double lon) {
        return Http.instance().post(ApiUrl.CREATEGROUP).param("name", name).param("summary", summary)
                .param("headImageId", headImageId).param("provinceId", provinceId).param("cityId", cityId)
                .param("countyId", countyId).param("location", location).param("lat", lat).param("lon", lon)
                .contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Sends the same fields as createGroup, but as a PUT to the address built from the group id.
     */
    public static IPromise updateGroup(long id, String name, String summary, long headImageId, long provinceId,
            long cityId, long countyId, String location, double lat, double lon) {
        return Http.instance().put(ApiUrl.updateGroup(id)).param("name", name).param("summary", summary)
                .param("headImageId", headImageId).param("provinceId", provinceId).param("cityId", cityId)
                .param("countyId", countyId).param("location", location).param("lat", lat).param("lon", lon)
                .contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Looks a group up by id placed in the address.
     */
    public static IPromise groupDetail(long id) {
        return Http.instance().get(ApiUrl.groupDetail(id)).contentDecoder(decoder).isCache(true).run();
    }
    
    /**
     * Looks a group up by QR code instead, sent as a query parameter to the fixed GROUPDETAIL
     * address, so the two overloads reach different addresses.
     */
    public static IPromise groupDetail(String qrCode) {
        return Http.instance().get(ApiUrl.GROUPDETAIL).param("qrCode",qrCode).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Sends no parameters; the group id in the address is the whole request.
     */
    public static IPromise exitGroup(long id) {
        return Http.instance().post(ApiUrl.exitGroup(id)).contentDecoder(decoder).isCache(true).run();
    }

    public static IPromise transferGroup(long id, long userId) {
        return Http.instance().post(ApiUrl.transferGroup(id)).param("userId", userId).contentDecoder(decoder)
                .isCache(true).run();
    }

    public static IPromise disbandGroup(long id) {
        return Http.instance().post(ApiUrl.disbandGroup(id)).contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Sets a member's nickname in the group through a PUT to the address from
     * ApiUrl.updataGroupName. The member is named by userId as a parameter, while memberNickname
     * below puts the member id in the address.
     */
    public static IPromise editGroupName(long id, String nickname, long userId) {
        return Http.instance().put(ApiUrl.updataGroupName(id)).param("nickname", nickname).param("userId", userId)
                .contentDecoder(decoder).isCache(true).run();
    }

    public static IPromise joinGroup(long id, String remarks) {
        return Http.instance().post(ApiUrl.joinGroup(id)).param("remarks", remarks)
                .contentDecoder(decoder).isCache(true).run();
    }

    public static IPromise grantDeputy(long id, long userId) {
        return Http.instance().post(ApiUrl.grantDeputy(id)).param("userId", userId).contentDecoder(decoder)
                .isCache(true).run();
    }

    /**
     * Uses POST with _method=DELETE, with the deputy passed as userId, whereas grantDeputy sends a
     * plain POST.
     */
    public static IPromise cancelDeputy(long id, long userId) {
        return Http.instance().post(ApiUrl.cancelDeputy(id)).param("_method", "DELETE").param("userId", userId)
                .contentDecoder(decoder).isCache(true).run();
    }

    /**
     * Both the group id and member id go into the address; _method=DELETE asks the server to treat
     * the POST as a DELETE.
     */
    public static IPromise deleteMember(long id, long mid) {
        return Http.instance().post(ApiUrl.deleteMember(id, mid)).param("_method", "DELETE")
                .contentDecoder(decoder).isCache(true).run();
    }

    public static IPromise memberNickname(long id, long mid, String nickname) {
        return Http.instance().put(ApiUrl.memberNickname(id, mid)).param("nickname", nickname)
                .contentDecoder(decoder).isCache(true).run();
    }
}
