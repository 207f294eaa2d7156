package com.seldeno.mls.utils;

import android.content.Context;

import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Adjusts a share per platform: Weibo shows no link card, so its text carries the link itself;
 * a share without a title is titled with the app's name.
 */
public class ShareContentCustomizeImplement implements ShareContentCustomizeCallback {
    private final Context context;
    private final String source;
    private final String textWithLink;

    /**
     * @param source       who shares (a log tag)
     * @param textWithLink the text followed by the link, for platforms without link cards
     */
    public ShareContentCustomizeImplement(Context context, String source, String textWithLink) {
        this.context = context;
        this.source = source;
        this.textWithLink = textWithLink;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        if (SinaWeibo.NAME.equals(platform.getName())) {
            paramsToShare.setText(textWithLink);
        }
        if (paramsToShare.getTitle() == null || paramsToShare.getTitle().isEmpty()) {
            paramsToShare.setTitle(context.getString(R.string.app_name));
        }
        Logger.i(source, "share to " + platform.getName());
    }
}
