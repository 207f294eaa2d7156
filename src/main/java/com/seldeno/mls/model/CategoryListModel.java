/*
 * Bean for the message-category response: a success flag, a list of CategoryModel, a group-message
 * summary and a comment-message summary. categoryList is its single request, a cached GET on
 * ApiUrl.MSGCLASSIFY decoded with the shared class decoder.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class CategoryListModel implements Serializable {

	private static IContentDecoder<CategoryListModel> decoder = new IContentDecoder.BeanDecoder<CategoryListModel>(CategoryListModel.class);

	public MessageGroupModel getGroupMessage() {
		return groupMessage;
	}

	public void setGroupMessage(MessageGroupModel groupMessage) {
		this.groupMessage = groupMessage;
	}

	public CommentMessageModel getComment() {
		return comment;
	}

	public void setComment(CommentMessageModel comment) {
		this.comment = comment;
	}

	public static IPromise categoryList(){
		return Http.instance().get(ApiUrl.MSGCLASSIFY).contentDecoder(decoder).isCache(true)
	                .run();
	}
	
	private boolean success;
	/**
	 * Single nested objects: JSONCollection gives their types even though neither is a list.
	 */
	@JSONCollection(type=MessageGroupModel.class)
	private MessageGroupModel groupMessage;
	@JSONCollection(type=CommentMessageModel.class)
	private CommentMessageModel comment;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Only collection field here; each element is decoded as CategoryModel.
	 */
	@JSONCollection(type=CategoryModel.class)
	private List<CategoryModel> category;

	public List<CategoryModel> getCategory() {
		return category;
	}

	public void setCategory(List<CategoryModel> category) {
		this.category = category;
	}
}
