// Stand-in for ShareSDK's PlatformDb: the signed-in account's data kept for one platform (empty until a
// sign-in completes; see Platform).
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> data = new HashMap<String, String>();

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getToken() {
        return data.get("token");
    }

    /**
     * Always null here, since signIn stores no icon or gender; ShareSDK fills both from the
     * platform's user info.
     */
    public String getUserIcon() {
        return data.get("icon");
    }

    public String getUserGender() {
        return data.get("gender");
    }

    public String exportData() {
        return new JSONObject(data).toString();
    }

    void signIn(String userId, String nickname, String token) {
        data.put("userID", userId);
        data.put("openid", userId);
        data.put("nickname", nickname);
        data.put("token", token);
    }

    void removeAccount() {
        data.clear();
    }
}
