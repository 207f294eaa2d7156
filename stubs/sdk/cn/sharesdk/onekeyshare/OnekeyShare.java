// Stand-in for ShareSDK's onekeyshare OnekeyShare: collects what to share, lets the customize callback
// adjust it, and shares it to the chosen platform; the outcome goes to the callback (see Platform).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean disableSSO;
    private String titleUrl;
    private String comment;
    private String site;
    private String siteUrl;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        Platform target = ShareSDK.getPlatform(platform);
        // A missing or unknown platform name throws here; ShareSDK's OnekeyShare instead opens its
        // grid of platforms for the user to choose from.
        if (target == null) {
            throw new IllegalArgumentException("unknown platform " + platform);
        }
        if (params.getUrl() == null) {
            params.setUrl(titleUrl != null ? titleUrl : siteUrl);
        }
        if (params.getText() == null) {
            params.setText(comment);
        }
        if (params.getTitle() == null) {
            params.setTitle(site);
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.SSOSetting(disableSSO);
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
