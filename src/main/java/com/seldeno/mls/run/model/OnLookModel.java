/*
 * Decoded body of the onlooker request for an activity: a success flag and one
 * ActivityOnLookModel, filled through the shared decoder.
 */
package com.seldeno.mls.run.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

public class OnLookModel implements Serializable {
	private boolean success;
	@JSONCollection(type = ActivityOnLookModel.class)
	private ActivityOnLookModel activity;

	private static IContentDecoder<OnLookModel> decoder = new IContentDecoder.BeanDecoder<>(
			OnLookModel.class);

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ActivityOnLookModel getActivity() {
		return activity;
	}

	public void setActivity(ActivityOnLookModel activity) {
		this.activity = activity;
	}

	/**
	 * Shares its name with CustomOnlookModel.getOnlookersInfo, but this one calls
	 * ApiUrl.getOnlookersInfo and decodes an activity-level OnLookModel rather than a plan.
	 */
	public static IPromise getOnlookersInfo(String token) {
		return Http.instance().get(ApiUrl.getOnlookersInfo(token))
				.contentDecoder(decoder).isCache(true).run();
	}

}
