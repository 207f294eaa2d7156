/*
 * Holds one search response: challenge activities, groups and run activities, plus a success flag.
 * The static search method sends a keyword with a latitude and longitude. It decodes the reply
 * through the decoder shared by the class, so a single call returns all three lists together.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class SearchModel implements Serializable {
	@JSONCollection(type = RunChallengeActivityModel.class)
	private List<RunChallengeActivityModel> challengeActivity;
	/**
	 * Read from the response body, so it is separate from whether the HTTP request itself
	 * completed.
	 */
	private boolean                       success;
	@JSONCollection(type = GroupModel.class)
	private List<GroupModel>              groups;
	@JSONCollection(type = RunActivityModel.class)
	private List<RunActivityModel>        runActivity;
	/**
	 * Decodes into this class using only the class argument, without the "result" argument that
	 * ScoreResultModel's decoder passes.
	 */
	private static IContentDecoder<SearchModel> decoder = new IContentDecoder.BeanDecoder<SearchModel>(SearchModel.class);

	public List<RunChallengeActivityModel> getChallengeActivity() {
		return challengeActivity;
	}

	public void setChallengeActivity(List<RunChallengeActivityModel> challengeActivity) {
		this.challengeActivity = challengeActivity;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<GroupModel> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupModel> groups) {
		this.groups = groups;
	}

	public List<RunActivityModel> getRunActivity() {
		return runActivity;
	}

	public void setRunActivity(List<RunActivityModel> runActivity) {
		this.runActivity = runActivity;
	}

	/**
	 * The coordinates are sent as doubles beside the search key, and caching is turned on as in
	 * the other model requests.
	 */
	public static IPromise search(String key, double lat,double lon) {
		return Http.instance().get(ApiUrl.GROUPSEARCH).param("key", key).param("lat",lat)
		        .param("lon",lon)
		        .contentDecoder(decoder).isCache(true).run();
	}
}
