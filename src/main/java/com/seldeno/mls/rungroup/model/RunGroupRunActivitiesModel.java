/*
 * Wraps a response holding a success flag and one RunActivityModel, and sends the requests that
 * create or update a run activity in a group; both use this class's decoder. Creation posts to
 * ApiUrl.creatRunActivitise for the group, and updating sends a PUT to ApiUrl.editRunActivitise
 * for the group and activity. The two carry nearly the same parameters. Creation adds "group" and
 * may leave out "maxSignNumber", while the update always sends maxSignNumber and has no group
 * parameter.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class RunGroupRunActivitiesModel implements Serializable {
    /**
     * Created once from this class and shared by both request methods.
     */
    private static IContentDecoder<RunGroupRunActivitiesModel> decoder =

                                                                               new IContentDecoder.BeanDecoder<RunGroupRunActivitiesModel>(
                                                                                                                           RunGroupRunActivitiesModel.class);

    private boolean                                            success;

    /**
     * One RunActivityModel object, with the annotation on a single field rather than a list.
     */
    @JSONCollection(type = RunActivityModel.class)
    private RunActivityModel                                   activity;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public RunActivityModel getActivity() {
        return activity;
    }

    public void setActivity(RunActivityModel activity) {
        this.activity = activity;
    }

    /**
     * The ternary chooses between two request chains that are the same except on maxSignNumber.
     * When it is 0, the "maxSignNumber" parameter is left out entirely. Any other value, including
     * a negative one, is sent. For example, maxSignNumber 0 sends sixteen parameters and 50 sends
     * seventeen. A change to any shared parameter has to be made in both branches, or the two
     * cases will drift apart.
     */
    public static IPromise createRunActivies(long id, String group_name, String type, long imageId,
                                             String begintime, String endtiem, boolean skipPhone,
                                             int openStatus, int maxSignNumber, String group,
                                             String description, String imageIds, double latitude,
                                             double longitude, long cityId, long provinceId,
                                             long countyId, String event_address) {
        return maxSignNumber == 0 ? Http.instance().post(ApiUrl.creatRunActivitise(id))
                .param("name", group_name)
                .param("type", type).param("imageId", imageId).param("startTime", begintime)
                .param("endTime", endtiem).param("skipPhone", skipPhone)
                .param("openStatus", openStatus)
                .param("group", group).param("description", description)
                .param("imageIds", imageIds).param("lat", latitude).param("lon", longitude)
                .param("cityId", cityId).param("provinceId", provinceId).param("countyId", countyId)
                .param("location", event_address).contentDecoder(decoder).isCache(true)
                .run() : Http.instance().post(ApiUrl.creatRunActivitise(id))
                .param("name", group_name)
                .param("type", type).param("imageId", imageId).param("startTime", begintime)
                .param("endTime", endtiem).param("skipPhone", skipPhone)
                .param("openStatus", openStatus)
                .param("maxSignNumber", maxSignNumber)
                .param("group", group).param("description", description)
                .param("imageIds", imageIds).param("lat", latitude).param("lon", longitude)
                .param("cityId", cityId).param("provinceId", provinceId).param("countyId", countyId)
                .param("location", event_address).contentDecoder(decoder).isCache(true).run();

    }

    /**
     * Unlike createRunActivies, this sends maxSignNumber every time, so a 0 here goes out as 0
     * rather than being omitted. There is no "group" parameter, and the request is a PUT with both
     * ids in the ApiUrl.editRunActivitise path.
     */
    public static IPromise updateRunActivies(long id, long aid, String group_name, String type,
                                             long imageId, String begintime, String endtiem,
                                             boolean skipPhone, int openStatus, int maxSignNumber,
                                             String description, String imageIds, double latitude,
                                             double longitude, long cityId, long provinceId,
                                             long countyId, String event_address) {
        return Http.instance().put(ApiUrl.editRunActivitise(id, aid)).param("name", group_name)
                .param("type", type).param("imageId", imageId).param("startTime", begintime)
                .param("endTime", endtiem).param("skipPhone", skipPhone)
                .param("openStatus", openStatus)
                .param("maxSignNumber", maxSignNumber)
                .param("description", description)
                .param("imageIds", imageIds).param("lat", latitude).param("lon", longitude)
                .param("cityId", cityId).param("provinceId", provinceId).param("countyId", countyId)
                .param("location", event_address).contentDecoder(decoder).isCache(true).run();

    }

}
