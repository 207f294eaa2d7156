/*
 * Opens the one-key share dialog for a single platform, filling the title, text, link, image,
 * comment and site fields from the EventModel's share data.
 */
package com.seldeno.mls.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.model.EventModel;

public class ShareUtil {
	public static void showShare(Context context, EventModel shareModel,
								 String platform) {
		// ShareSDK is initialized on every call, so callers need no separate setup before
		// showShare.
		ShareSDK.initSDK(context);
		ShareSDK.closeDebug();

		String url = shareModel.getShareUrl();
		String title = shareModel.getShareTitle();
		String content = shareModel.getShareDescription();
		String logimage = shareModel.getLogoImageUrl();
		Logger.i("shardsfk", "title=" + title + "content=" + content);
		OnekeyShare oks = new OnekeyShare();
		// 指定分享平台，和分享主题
		oks.setPlatform(platform);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(title);
		// 分享链接
		oks.setTitleUrl(url);
		// 分享内容
		oks.setText(content);

		// 分享网络图片
		oks.setImageUrl(logimage);


		// 设置分享地址
		oks.setUrl(url);
		oks.setComment(content);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);

		oks.setImageUrl(logimage);

		// 分享回调
		oks.setCallback(new OneKeyShareCallbackImpl(context));
		// The customize callback gets the tag "mls" and the description followed directly by the
		// share URL, with no separator.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeImplement(
				context, "mls", content + url));
		oks.show(context);
	}
}
