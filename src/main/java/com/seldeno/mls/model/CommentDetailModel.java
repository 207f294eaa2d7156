package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;

/**
 * Bean for one comment plus a success flag. Its four static calls view, delete, like and unlike a
 * comment identified by id and commentId, and all decode into this class.
 */
public class CommentDetailModel implements Serializable {

	private static IContentDecoder<CommentDetailModel> decoder = new IContentDecoder.BeanDecoder<CommentDetailModel>(CommentDetailModel.class);

	public static IPromise commentDetail(long id, long commentId) {
		return Http.instance().get(ApiUrl.commentdetail(id, commentId)).contentDecoder(decoder).isCache(true).run();
	}

	public static IPromise removeComment(long id, long commentId) {
		// DELETE expressed as a POST with _method=DELETE; unlike below uses the same override.
		return Http.instance().post(ApiUrl.removeComment(id, commentId)).param("_method", "DELETE").contentDecoder(decoder).isCache(true).run();
	}

	public static IPromise like(long id, long commentId) {
		// Plain POST with no override, the counterpart of unlike.
		return Http.instance().post(ApiUrl.like(id, commentId)).contentDecoder(decoder).isCache(true).run();
	}

	public static IPromise unlike(long id, long commentId) {
		return Http.instance().post(ApiUrl.unlike(id, commentId)).param("_method", "DELETE").contentDecoder(decoder).isCache(true).run();
	}

	@JSONCollection(type = CommentModel.class)
	private CommentModel comment;

	public CommentModel getComment() {
		return comment;
	}

	public void setComment(CommentModel comment) {
		this.comment = comment;
	}

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
