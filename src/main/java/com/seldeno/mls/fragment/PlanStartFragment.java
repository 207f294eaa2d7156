/*
 * Shows the user's running totals (distance, hours, run count) and starts a run. On each resume
 * the totals come from one of two places. With a network they come from a server request, whose
 * reply is also cached in preferences. Without one, local SportRecord rows are summed on a worker
 * thread and handed to the main-thread handler. The start button checks GPS, network and location
 * permission, then either opens CountdownActivity directly or, when the user has joined group
 * activities, shows StartRunPopupWindow. The popup callbacks set the shared MApplication fields
 * that describe the run before launching the countdown.
 */
package com.seldeno.mls.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.AttendGroupActivitiesListModel;
import com.seldeno.mls.model.GroupActivitiesModel;
import com.seldeno.mls.run.activity.CountdownActivity;
import com.seldeno.mls.run.activity.RunRecordLocalActivity;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.model.RunReultModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.StartRunPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class PlanStartFragment extends Fragment {

    private Typeface tf;// 自定义字体类

    /**
     * Loaded from the app's assets in onViewCreated and applied only to the distance, time and
     * count views.
     */
    private String fontPath = "fonts/Alternate_Gothic_No.2_BT.TTF";// 这是字体库
    private Context context;
    private View challengeView1;
    private ImageView mBeginRun;
    private TextView distanceText;
    private TextView timeText;
    private TextView countText;
    private TextView recordText;
    private TextView historyText;
    private StartRunPopupWindow startRunPopupWindow;

    /**
     * Latest joined-activity reply, null until the first reply arrives; the start button reads its
     * activity list to choose between a plain countdown and the group popup.
     */
    private AttendGroupActivitiesListModel attendGroupActivitiesListModel;

    /**
     * Written by the offline worker thread just before it calls noNetData, which reads it.
     */
    private List<SportRecord> sportRecordList;

    /**
     * Built with the no-argument constructor, so it is bound to the thread that creates the
     * fragment, normally the main thread; the offline worker posts what 1 here so the views are
     * touched only on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // distance is divided by 1000 and shown with two decimals, e.g. records summing to
                // 5234.0 show "5.23"; time is also divided by 1000 before TimeUtils.getHour.
                distanceText.setText(String.format("%.2f", distance / 1000));
                timeText.setText(String.format("%.2f", TimeUtils.getHour(time / 1000)));
                countText.setText(count + "");
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Accumulators for the offline path: reset in onResume and in noNetData, summed on the worker
     * thread, read by the handler.
     */
    private double distance = 0.0;
    private double time = 0.0;
    private int count = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in challengeView1, which onViewCreated uses for most view lookups.
        challengeView1 = inflater.inflate(R.layout.plan_start1, container, false);
        return challengeView1;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Typeface.createFromAsset throws if the font asset cannot be loaded, so view setup stops
        // here in that case.
        tf = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

        distanceText = (TextView) challengeView1.findViewById(R.id.distance);
        timeText = (TextView) challengeView1.findViewById(R.id.time);
        countText = (TextView) challengeView1.findViewById(R.id.item_cost_time);
        mBeginRun = (ImageView) challengeView1.findViewById(R.id.iv_start);
        historyText = (TextView) view.findViewById(R.id.history_text);

        distanceText.setTypeface(tf);
        timeText.setTypeface(tf);
        countText.setTypeface(tf);

        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), RunRecordLocalActivity.class);
                ViewUtil.startActivity(getActivity(), in);
            }
        });

        // First fetch of joined activities; onResume fetches them again each time the fragment
        // resumes.
        attendActivities();

        mBeginRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared first so a plain run is not tagged as a challenge or
                // group run left over from an earlier choice; only the popup's item path sets
                // isGroupActivity back to true.
                MApplication.isChallenge = false;
                MApplication.isGroupActivity = false;
                if (SystemUtil.isGPSProvided(getActivity())) {

                    if (SystemUtil.isNetworkAvailable(getActivity())) {
                        if (isGPSPermission(getActivity())) {
                            // A null reply, a null list or an empty list all count as no group
                            // activity, so the countdown opens without a choice.
                            if (attendGroupActivitiesListModel == null || attendGroupActivitiesListModel.getActivities() == null || attendGroupActivitiesListModel.getActivities().isEmpty() || attendGroupActivitiesListModel.getActivities().size() == 0) {//无组群比赛
                                Intent in = new Intent(getActivity(), CountdownActivity.class);
                                ViewUtil.startActivity(getActivity(), in);
                            } else {//有组群比赛选择弹框
                                startRun(mBeginRun);

                            }
                        } else {
                            DialogUtil.showMessage("没有定位权限,请前往“设置”页面授权");
                        }
                    } else {
                        // Without a network the countdown opens at once, skipping both the
                        // permission check and the group-activity popup.
                        Intent in = new Intent(getActivity(), CountdownActivity.class);
                        ViewUtil.startActivity(getActivity(), in);
                    }

                } else {
                    DialogUtil.showMessage("当前没有开启GPS定位");
                }
                // Logged on every tap, whichever branch ran, including when GPS is off.
                MobclickAgent.onEvent(getActivity(), "run_start");
            }
        });

        // Created once per view; its item list is filled by attendActivities when a successful
        // reply arrives.
        startRunPopupWindow = new StartRunPopupWindow(getActivity(), new CallBackPostDetailListener() {

            @Override
            public void onclick(View v) {
                // Only start_bt starts a plain run, but every click reaches the dismiss call
                // below.
                switch (v.getId()) {
                    case R.id.start_bt:

                        MApplication.isChallenge = false;
                        MApplication.isGroupActivity = false;
                        if (SystemUtil.isGPSProvided(getActivity())) {
                            Intent in = new Intent(getActivity(), CountdownActivity.class);
                            ViewUtil.startActivity(getActivity(), in);
                        } else {
                            DialogUtil.showMessage("当前没有开启GPS定位");
                        }
                        break;

                }

                startRunPopupWindow.dismiss();
            }
        }, new StartRunPopupWindow.CallBackItemListener() {

            @Override
            public void onItemClick(GroupActivitiesModel model) {
                // An item is acted on only when isBefore(start, now) is false and isBefore(end,
                // now) is true; otherwise the branch is empty and the popup stays open.
                if (DateFormatterUtil.isBefore(model.getActivity().getStartTime(), new Date()) || !DateFormatterUtil.isBefore(model.getActivity().getEndTime(), new Date())) {

                } else {
                    if (model.getActivityType().equals("RUN_CHALLENGE_ACTIVITY")) {
                        // A challenge run is set up only when the user has no completed run today;
                        // otherwise nothing launches, though the popup is still dismissed below.
                        if (model.getActivityUser().getTodayDoneCount() == 0) {
                            MApplication.activityType = "RUN_CHALLENGE_ACTIVITY";
                            MApplication.activityId = model.getActivity().getId();
                            MApplication.runGroupId = model.getRunGroup().getId();
                            // dailyKm is a string parsed here; a non-numeric value throws
                            // NumberFormatException before the countdown opens.
                            MApplication.runPlanDistance = Double.parseDouble(model.getActivity().getDailyKm());
                            MApplication.frequency = (int) model.getActivity().getFrequency();
                            MApplication.completedCount = model.getActivityUser().getCompletedCount();
                            if (SystemUtil.isGPSProvided(getActivity())) {
                                MApplication.isGroupActivity = true;
                                Intent in = new Intent(getActivity(), CountdownActivity.class);
                                ViewUtil.startActivity(getActivity(), in);
                            } else {
                                DialogUtil.showMessage("当前没有开启GPS定位");
                            }
                        }
                    } else {
                        // Every type other than RUN_CHALLENGE_ACTIVITY is handled as RUN_ACTIVITY,
                        // with the planned distance taken from the user's run group.
                        MApplication.activityType = "RUN_ACTIVITY";
                        MApplication.activityId = model.getActivity().getId();
                        MApplication.runGroupId = model.getRunGroup().getId();
                        MApplication.runPlanDistance = model.getActivityUser().getRunGroupRunActivityGroup().getKm();
                        if (SystemUtil.isGPSProvided(getActivity())) {
                            MApplication.isGroupActivity = true;
                            Intent in = new Intent(getActivity(), CountdownActivity.class);
                            ViewUtil.startActivity(getActivity(), in);
                        } else {
                            DialogUtil.showMessage("当前没有开启GPS定位");
                        }
                    }
                    startRunPopupWindow.dismiss();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Anchors the popup at the bottom of the window that contains v, with no offset.
     */
    private void startRun(View v) {

        startRunPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Runs on the worker thread from onResume. count ends equal to the list size. distance and
     * time are reset here too, and overlapping threads sum one at a time.
     */
    private synchronized void noNetData() {
        // The loop works on one list reference, even if another worker thread reassigns
        // sportRecordList meanwhile. For example, three records of 2000 distance each give count 3
        // and distance 6000, shown as "6.00".
        List<SportRecord> records = sportRecordList;
        count = 0;
        distance = 0.0;
        time = 0.0;
        for (int i = 0; i < records.size(); i++) {
            count += 1;
            distance += records.get(i).distance;
            time += records.get(i).duration;
        }

        // The views are not touched here; the handler updates them on its own thread.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so the offline sums start from zero rather than adding to the
        // previous visit's totals.
        count = 0;
        distance = 0.0;
        time = 0.0;
        attendActivities();

        if (SystemUtil.isNetworkAvailable(getActivity())) {

            // Online path: the server supplies the totals and the local records are not read.
            RunReultModel.runningResult().done(new ICallback() {
                @Override
                public void call(Arguments arguments) {

                    // A reply that arrives after the fragment has detached is dropped before any
                    // view or preference is used.
                    if (getActivity() == null) {
                        return;
                    }
                    RunReultModel model = (RunReultModel) arguments.get(0);

                    // Server values are shown as returned: total km is not divided by 1000 and the
                    // duration goes to getHour undivided, unlike the offline path.
                    distanceText.setText(String.format("%.2f", model.getTotalKm()));
                    timeText.setText(String.format("%.2f", TimeUtils.getHour(model.getTotalDuration())));
                    countText.setText(model.getTotalCount() + "");

                    // Caches the server totals under totalcount, totalkm and totalduration, as int
                    // and floats.
                    PreferencesUtils.putInt(getActivity(), "totalcount", model.getTotalCount());
                    PreferencesUtils.putFloat(getActivity(), "totalkm", (float) model.getTotalKm());
                    PreferencesUtils.putFloat(getActivity(), "totalduration", (float) model.getTotalDuration());

                }
            }).fail(new ICallback() {
                // A failed request leaves the texts showing their previous values.
                @Override
                public void call(Arguments arguments) {

                }
            });
        } else {

            // The database read runs off the main thread; its result reaches the views only
            // through the handler.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Requires user_id to be stored as a decimal string, since Long.valueOf throws
                    // on null or non-numeric text.
                    sportRecordList = SportRecord.getUserRecords(Long.valueOf(PreferencesUtils.getString(getActivity(), "user_id")));
                    noNetData();
                }
            }.start();

        }
        Logger.e("fragment", "onResume----");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private mChildFragmentManager by reflection; if that field
        // is absent or inaccessible, detaching throws a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    private void attendActivities() {
        AttendGroupActivitiesListModel.activitiesList().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {

                // The reply is stored even when isSuccess is false, and the start button then
                // judges only its activity list; the popup is refreshed only on success.
                attendGroupActivitiesListModel = (AttendGroupActivitiesListModel) arguments.get(0);
                if (attendGroupActivitiesListModel.isSuccess()) {
                    startRunPopupWindow.setData(attendGroupActivitiesListModel.getActivities());
                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    /**
     * 定位权限
     * @param context
     * @return
     */
    public boolean isGPSPermission(Context context){
        // Asks the package manager whether this package holds coarse location, returning true only
        // for PERMISSION_GRANTED.
        PackageManager pm = context.getPackageManager();
        // Only coarse location is checked.
        return pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION",context.getPackageName())==PackageManager.PERMISSION_GRANTED;
    }
}
