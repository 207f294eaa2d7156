// Stand-in for ShareSDK's Platform: a sign-in/share service. Nothing leaves the machine: a sign-in
// completes with a stand-in account of this platform (an id made once and kept, in the app's preferences
// once ShareSDK has a context; a nickname that says it is a stand-in; a fresh token), and a share completes
// as if sent. Results reach the listener on the main thread, as the real SDK's do.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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
    private String userId;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    // Single sign-on through the client app or the web page: the stand-in signs in the same way for both.
    public void SSOSetting(boolean disable) {
    }

    // Signs in (the account is filled in when the result arrives, as the real SDK does) and reports the user.
    public void showUser(String account) {
        final PlatformActionListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = standInUserId();
                db.signIn(id, getName() + "模拟账号", UUID.randomUUID().toString());
                HashMap<String, Object> user = new HashMap<String, Object>();
                user.put("id", id);
                user.put("nickname", db.getUserName());
                if (target != null) {
                    target.onComplete(Platform.this, ACTION_USER_INFOR, user);
                }
            }
        });
    }

    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    private String standInUserId() {
        SharedPreferences kept = ShareSDK.context == null ? null
                : ShareSDK.context.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
        if (userId == null && kept != null) {
            userId = kept.getString(getName(), null);
        }
        if (userId == null) {
            userId = getName().toLowerCase() + "-" + UUID.randomUUID().toString().substring(0, 8);
        }
        if (kept != null) {
            kept.edit().putString(getName(), userId).apply();
        }
        return userId;
    }
}
