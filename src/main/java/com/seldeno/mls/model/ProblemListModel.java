/*
 * Fetches the common-problems list from a fixed path and holds it as a list of ProblemModel
 * entries, decoded through the shared decoder; caching is on for the GET.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;

import java.io.Serializable;
import java.util.List;

public class ProblemListModel implements Serializable {
	/**
	 * The annotation names the element class, which the List's erased generic type cannot supply
	 * at run time.
	 */
	@JSONCollection(type = ProblemModel.class)
	private List<ProblemModel> commonProblems;

	public List<ProblemModel> getCommonProblems() {
		return commonProblems;
	}

	public void setCommonProblems(List<ProblemModel> commonProblems) {
		this.commonProblems = commonProblems;
	}

	private static IContentDecoder<ProblemListModel> decoder = new IContentDecoder.BeanDecoder<ProblemListModel>(
			ProblemListModel.class);

	public static IPromise getProblem() {
		return Http.instance().get("/api/common_problems/list").contentDecoder(decoder).isCache(true).run();
	}
}
