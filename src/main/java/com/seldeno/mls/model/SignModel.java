/*
 * Loads the sign-up data for one id and holds it: a success flag, an event, a list of projects and
 * an insure object, each nested value mapped from JSON through its JSONCollection type.
 * getSignModel is a GET with caching on that resolves through the shared decoder.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class SignModel implements Serializable {
    private boolean success;

    @JSONCollection(type = SginEventModel.class)
    private SginEventModel event;

    /**
     * Projects arrive as a list; the annotation names ProjectsModel as the element type, which the
     * erased List type cannot carry.
     */
    @JSONCollection(type = ProjectsModel.class)
    private List<ProjectsModel> projects;

    @JSONCollection(type = InsureModel.class)
    private InsureModel insure;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SginEventModel getEvent() {
        return event;
    }

    public void setEvent(SginEventModel event) {
        this.event = event;
    }

    public List<ProjectsModel> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectsModel> projects) {
        this.projects = projects;
    }

    public InsureModel getInsure() {
        return insure;
    }

    public void setInsure(InsureModel insure) {
        this.insure = insure;
    }

    private static IContentDecoder<SignModel> decoder = new IContentDecoder.BeanDecoder<SignModel>(SignModel.class);

    /**
     * Reads the same URL builder that SubmitSginModel.getSubmitSginModel posts to.
     */
    public static IPromise getSignModel(int id) {
        return Http.instance().get(ApiUrl.getApiSgin(id)).contentDecoder(decoder).isCache(true).run();
    }

}
