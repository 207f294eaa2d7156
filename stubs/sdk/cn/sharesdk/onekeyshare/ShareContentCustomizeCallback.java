// Stand-in for ShareSDK's onekeyshare ShareContentCustomizeCallback: lets the app change what is shared to
// one platform just before sharing.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
