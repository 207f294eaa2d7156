// Stand-in for ShareSDK's PlatformDb: the signed-in account's data kept for one platform (empty until a
// sign-in completes, which the stand-in never reaches without the platform's service).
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

    public String getUserIcon() {
        return data.get("icon");
    }

    public String getUserGender() {
        return data.get("gender");
    }

    public String exportData() {
        return new JSONObject(data).toString();
    }

    void removeAccount() {
        data.clear();
    }
}
