package com.seldeno.mls.rungroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldeno.mls.R;
import com.seldeno.mls.TestSupport;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Steps the run-group tests share: log in as a seed user, choose in a popup, answer the gallery. */
final class GroupSteps {
    private static final String[] NICKNAMES = {"", "晨跑者", "夜跑团长", "马拉松新手"};

    /** Logs in as seed user 1-3, keeping the id and nickname as the login screen does. */
    static void login(int user) {
        TestSupport.login("token-user-" + user);
        PreferencesUtils.putString(MApplication.getInstance(), "user_id", "" + user);
        PreferencesUtils.putString(MApplication.getInstance(), "user_nick_name", NICKNAMES[user]);
    }

    /** Answers the gallery the activity asked for with a picture, as a content URI. */
    static void answerGallery(Activity activity, int color) {
        answerGallery(activity, picture(color));
    }

    static void answerGallery(Activity activity, byte[] png) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/" + png.length);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The server's row of the table with the id, or null. */
    static JSONObject row(Backend backend, String table, long id) {
        JSONArray rows = backend.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optLong("id") == id) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /** The server's membership of the user in the group, or null. */
    static JSONObject member(Backend backend, long group, long user) {
        JSONArray rows = backend.table("run_group_members");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject m = rows.optJSONObject(i);
            if (m.optLong("runGroupId") == group && m.optLong("userId") == user) {
                return m;
            }
        }
        return null;
    }

    static byte[] picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color == 0 ? Color.RED : color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
