/*
 * Wraps the run activities for one shrine id with a success flag. getShrinesActivities builds the
 * URL for that id through ApiUrl, requests it with caching on, and decodes the reply with the
 * shared decoder.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class ShrinesActivitiesModel implements Serializable {

	private boolean                          success;
	@JSONCollection(type = RunActivityModel.class)
	private List<RunActivityModel>        activities;
	private static IContentDecoder<ShrinesActivitiesModel> decoder = new IContentDecoder.BeanDecoder<ShrinesActivitiesModel>(ShrinesActivitiesModel.class);

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<RunActivityModel> getActivities() {
		return activities;
	}

	public void setActivities(List<RunActivityModel> activities) {
		this.activities = activities;
	}

	/**
	 * The id goes into the URL built by ApiUrl rather than into a request parameter, so each id
	 * requests its own address.
	 */
	public static IPromise getShrinesActivities(long id) {
		return Http.instance().get(ApiUrl.runShrinesActivities(id)).contentDecoder(decoder).isCache(true).run();
	}
}
