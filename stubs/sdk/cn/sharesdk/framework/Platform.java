// Stand-in for ShareSDK's Platform: a sign-in/share service. The platform's servers can't be reached from
// here, so every user-info or share request ends as the real one does offline: onError on the main thread,
// with the reason (client app missing for single sign-on, no network, or the service unreachable).
package cn.sharesdk.framework;

import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE = 9;

    public static class ShareParams {
        private final Map<String, String> values = new HashMap<String, String>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public String getTitle() {
            return values.get("title");
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public String getText() {
            return values.get("text");
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public String getUrl() {
            return values.get("url");
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }
    }

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    public abstract String getName();

    // Package of the platform's own app, used for single sign-on.
    protected abstract String getClientPackage();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(SHARE);
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    private void fail(final int action) {
        final PlatformActionListener target = listener;
        final String reason = getName() + ": " + reason();
        if (ShareSDK.debug) {
            Log.w("ShareSDK", "action " + action + " failed, " + reason);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onError(Platform.this, action, new IllegalStateException(reason));
                }
            }
        });
    }

    private String reason() {
        if (ShareSDK.context == null) {
            return "ShareSDK.initSDK has not been called";
        }
        if (sso) {
            try {
                ShareSDK.context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return "the client app is not installed";
            }
        }
        ConnectivityManager cm = (ConnectivityManager) ShareSDK.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "the network is unreachable" : "the platform's service can't be reached";
    }
}
