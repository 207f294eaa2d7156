// Stand-in for ShareSDK's ShareSDK: hands out one Platform object per platform name and keeps the
// application context, where platforms keep their stand-in accounts.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    static Context context;

    static {
        for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new QQ(), new SinaWeibo()}) {
            PLATFORMS.put(p.getName(), p);
        }
    }

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // Stops the SDK's log lines; the stand-in writes none.
    public static void closeDebug() {
    }

    public static synchronized Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
