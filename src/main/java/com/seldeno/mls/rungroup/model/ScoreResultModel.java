/*
 * Holds one activity score: a score string, statistic entries and evaluation tags. A static
 * decoder shared by the class fills these fields. scoreDetail starts the request and returns its
 * promise without waiting for it.
 */
package com.seldeno.mls.rungroup.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class ScoreResultModel implements Serializable {

	private String                          score;
	/**
	 * The annotation names the element type, because generic erasure hides it at runtime from the
	 * JSON decoder.
	 */
	@JSONCollection(type = ScoreStatisticModel.class)
	private List<ScoreStatisticModel>       statistic;
	@JSONCollection(type = ActivitiesEvaluateTagModel.class)
	private List<ActivitiesEvaluateTagModel> tags;
	/**
	 * Built once and reused by every scoreDetail call. It is the only decoder in these models that
	 * passes "result" as a second argument.
	 */
	private static IContentDecoder<ScoreResultModel> decoder = new IContentDecoder.BeanDecoder<ScoreResultModel>(ScoreResultModel.class, "result");

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public List<ScoreStatisticModel> getStatistic() {
		return statistic;
	}

	public void setStatistic(List<ScoreStatisticModel> statistic) {
		this.statistic = statistic;
	}

	public List<ActivitiesEvaluateTagModel> getTags() {
		return tags;
	}

	public void setTags(List<ActivitiesEvaluateTagModel> tags) {
		this.tags = tags;
	}

	/**
	 * Sends type, activityId and runGroupId as request parameters, attaches the shared decoder and
	 * turns caching on.
	 */
	public static IPromise scoreDetail(String type,long activityId,long runGroupId ) {
		return Http.instance().get(ApiUrl.ACTIVITY_SCORE).param("type",type)
        .param("activityId",activityId).param("runGroupId",runGroupId)
        .contentDecoder(decoder).isCache(true).run();
		}
}
