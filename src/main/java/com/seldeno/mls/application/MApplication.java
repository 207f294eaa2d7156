package com.seldeno.mls.application;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.activeandroid.ActiveAndroid;
import com.amap.api.location.AMapLocation;
import com.baidu.tts.client.SpeechSynthesizer;
import com.seldeno.android.json.JSONUtil;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.model.ActivityUserModel;
import com.seldeno.mls.run.model.PlanModel;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.run.model.RunTrajectoryModel;
import com.seldeno.mls.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: its static members carry the app's state between screens (the open screens
 * of a flow, the order being paid, the run in progress, the challenge being set up ...).
 */
public class MApplication extends Application {
    private static MApplication instance;

    /** Screens of the current flow, closed together by finishActivity. */
    public static List<Activity> activityList = new ArrayList<Activity>();

    // Sign-up and payment.
    public static boolean PAY;
    public static long PAYID;
    public static int EVENTID = -1;
    public static int childNum;
    public static int adultNum;
    public static List<Integer> ageNums = new ArrayList<Integer>();
    public static List<String> ageName = new ArrayList<String>();
    public static String BANNERURL;
    public static boolean isMessage;

    // Run groups, their activities and challenges.
    public static boolean isGroupActivity;
    public static boolean isChallenge;
    public static String activityType;
    public static long runGroupId;
    public static long activityId;
    public static String groupAddress;
    public static List<Integer> activitiesSelectGroup = new ArrayList<Integer>();
    public static List<Integer> imgIds = new ArrayList<Integer>();
    public static List<String> urls = new ArrayList<String>();
    public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static boolean isSend;
    public static boolean isUpdate;
    public static boolean pingjia;

    // Challenges and plans.
    public static int customTimes;
    public static int customDistance;
    public static int customDeposit;
    public static double runPlanDistance;
    public static int completedCount;
    public static int frequency;
    public static Object planObj;
    public static ActivityUserModel activityUserModel;
    public static PlanModel planModel;
    public static RunRecordModel runRecordModel;

    // The run in progress.
    public static SportRecord sportRecord;
    public static AMapLocation lineLocation;
    public static ArrayList<RunTrajectoryModel> locations = new ArrayList<RunTrajectoryModel>();
    public static boolean isAbnormal;
    public static boolean isRunning;
    public static boolean ff;
    public static boolean tixing;
    public static int TIME;
    public static int DISTANCE;
    public static int d1;
    public static int count;
    public static int count_2;
    public static SpeechSynthesizer speechSynthesizer = SpeechSynthesizer.getInstance();
    private float distance;
    private String pace;

    private String apiToken = "";

    public static MApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this);
        updateApiToken();
    }

    /** The folder for the app's own files (photos, image cache). */
    public static File getBaseDir() {
        File dir = instance.getExternalFilesDir(null);
        if (dir == null) {
            dir = instance.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** Closes every screen of the current flow. */
    public void finishActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /** Takes the api token that the login screens stored and sends it with every request. */
    public void updateApiToken() {
        apiToken = PreferencesUtils.getString(this, "api_token", "");
        if (apiToken == null) {
            apiToken = "";
        }
        Http.instance().setApiToken(apiToken);
    }

    public String getApiToken() {
        return apiToken;
    }

    public boolean isLogin() {
        return apiToken.length() > 0;
    }

    /** Keeps the logged-in user's data with the other user preferences; null clears it. */
    public void setUser(UserModel user) {
        PreferencesUtils.putString(this, "user", user == null ? "" : JSONUtil.dump(user));
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }
}
