/*
 * Shows the user's running-challenge screen in one of three layouts, chosen from the status in a
 * server reply: a home layout with a join button, an in-progress panel with a countdown, or a
 * success/fail result panel. onResume starts the request, and the "isOldData" preference decides
 * whether it asks HasJoinedModel.hasJoined or CurrentPlanModel.hasJoined. Each callback stores its
 * reply in a field and posts a message code (UPDATE, CUSTOMPLAN, LOOKERS, REFRESH) to the handler,
 * whose matching case redraws the views. Challenge details are also copied into MApplication for
 * other screens, while preferences keep the onlooker token and today's run count for use when
 * offline. A "com.seldeno.skipfragment" broadcast carries flag 1 when an in-progress challenge is
 * shown and flag 2 when the home layout is shown.
 */
package com.seldeno.mls.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.ActiveRuleActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.activity.CountdownActivity;
import com.seldeno.mls.run.activity.CustomChallengeActivity;
import com.seldeno.mls.run.model.CurrentPlanModel;
import com.seldeno.mls.run.model.CustomOnlookModel;
import com.seldeno.mls.run.model.HasJoinedModel;
import com.seldeno.mls.run.model.OnLookModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CustomFontTextView;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.OnlookersView;
import com.seldeno.mls.view.TimeTextView;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the inflated views and the latest replies. The views are looked up once in onViewCreated
 * and then only changed by the handler, so their visibility always reflects the last message
 * handled.
 */
public class PlanResultFragment extends Fragment {

    /**
     * Message code for a HasJoinedModel reply from hasJoined; its case reads the hasJoinedModel
     * field rather than msg.obj.
     */
    private static final int UPDATE = 1;
    /**
     * Last HasJoinedModel reply, from either hasJoined in onResume or reset/planReset in the
     * rechallenge listener; each callback overwrites it before posting.
     */
    private HasJoinedModel hasJoinedModel;
    private View challengeView2;
    private TimeTextView timeTextView;
    /**
     * Shared pattern for parsing the server's end and now times and for formatting the local
     * fallback time, so server times must use this exact layout or parsing throws.
     */
    private DateFormat format;
    /**
     * Set once in onViewCreated, so the local fallback time in the countdown is the moment the
     * view was built, not the moment a message is handled.
     */
    private Date date1;
    private ImageView joinChallenge;
    private ImageView imageView;
    private LinearLayout shouye;
    private LinearLayout inprocess;
    private LinearLayout ll_inprocess_complete;
    private LinearLayout ll_result;
    private TextView distance;
    private TextView times;
    private TextView times_completed;
    private LinearLayout ll_touxiang;
    private OnlookersView onlookersView;
    private LinearLayout no_onlook;
    private TextView person_count;
    private RelativeLayout rl_tv_onlook;
    private LinearLayout ll_tv_onlook;
    private LinearLayout result_fail;
    private LinearLayout result_success;
    private ImageView iv_result_success;
    private TextView tv_result_success;
    private ImageView iv_result_fail;
    private TextView tv_result_fail;
    private ImageView beginchallenge;
    private ImageView rechallenge;
    private TextView tv_cost;
    private static final int FIRSTCREATE = 4;
    /**
     * Message code for a CurrentPlanModel reply; its case reads the currentPlanModel field.
     */
    private static final int CUSTOMPLAN = 5;
    private static final int CUSTOMONLOOK = 6;
    /**
     * Last CurrentPlanModel reply, set by the callbacks in onResume and in the UPDATE case before
     * CUSTOMPLAN is posted.
     */
    private CurrentPlanModel currentPlanModel;
    private CustomOnlookModel customOnlookModel;
    private CustomFontTextView tv_result_km;
    private TextView tv_result_times;
    private CustomFontTextView tv_result_cost;
    /**
     * Last onlooker reply; the LOOKERS case replaces it with msg.obj, which holds the same object
     * the callback stored.
     */
    private OnLookModel onLookModel;
    private TextView tv_hasruntoday;
    /**
     * Number of runs done today, taken from the reply when the network is up and from the
     * "challenge_times" preference otherwise; below 1 the begin button is shown.
     */
    private int mTodayDoneCount;
    /**
     * Message code posted after a successful reset; its case returns the screen to the home layout
     * and clears the stored token and count.
     */
    private static final int REFRESH = 2;
    /**
     * Dismissed on every reply path, success or failure, so it never stays on screen after a
     * request ends.
     */
    private GifLoadingDialog gifLoadingDialog;
    /**
     * Message code for an onlooker reply; only posted when the reply reports success.
     */
    private static final int LOOKERS = 3;
    /**
     * Copy of the "isOldData" preference taken in onResume: false sends the request to
     * HasJoinedModel, true to CurrentPlanModel.
     */
    private boolean isOldData = false;

    /**
     * Inflates the layout and keeps its root in challengeView2, because onViewCreated finds every
     * child view from that root rather than from its view argument.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        challengeView2 = inflater.inflate(R.layout.popupwindow_date, container, false);
        return challengeView2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view the handler touches is found here; a message handled before this runs would
        // find null fields.
        timeTextView = (TimeTextView) challengeView2.findViewById(R.id.tx_map);
        // Local fallback time for the countdown, taken once when the view is created.
        date1 = new Date();
        // Pattern with date and 24-hour time to the second.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        joinChallenge = (ImageView) challengeView2.findViewById(R.id.electricity_time_min);// 参加挑战
        beginchallenge = (ImageView) challengeView2.findViewById(R.id.progressCount_text);
        rechallenge = (ImageView) challengeView2.findViewById(R.id.progressbar);
        imageView = (ImageView) challengeView2.findViewById(R.id.electricity_time_hour); // 规则
        shouye = (LinearLayout) challengeView2.findViewById(R.id.electricity_time_day);// 首页挑战
        inprocess = (LinearLayout) challengeView2.findViewById(R.id.cancel_button);// 挑战进行中
        ll_inprocess_complete = (LinearLayout) challengeView2.findViewById(R.id.lastUpdate);
        ll_result = (LinearLayout) challengeView2.findViewById(R.id.calendarView);
        distance = (TextView) challengeView2.findViewById(R.id.top_title); // 挑战距离
        times = (TextView) challengeView2.findViewById(R.id.id_data);// 挑战频率
        times_completed = (TextView) challengeView2.findViewById(R.id.arrow);// 完成情况
        tv_cost = (TextView) challengeView2.findViewById(R.id.shouye);// 押金
        ll_touxiang = (LinearLayout) challengeView2.findViewById(R.id.sg_map);// 围观相关
        onlookersView = (OnlookersView) challengeView2.findViewById(R.id.textView3);
        no_onlook = (LinearLayout) challengeView2.findViewById(R.id.darkbg);
        person_count = (TextView) challengeView2.findViewById(R.id.btn_pick_photo);
        rl_tv_onlook = (RelativeLayout) challengeView2.findViewById(R.id.list_data);
        ll_tv_onlook = (LinearLayout) challengeView2.findViewById(R.id.btn_cancel);
        result_success = (LinearLayout) challengeView2.findViewById(R.id.pull_img);// 挑战结果
        iv_result_success = (ImageView) challengeView2.findViewById(R.id.refreshing);
        tv_result_success = (TextView) challengeView2.findViewById(R.id.tip);
        result_fail = (LinearLayout) challengeView2.findViewById(R.id.unit_text);
        iv_result_fail = (ImageView) challengeView2.findViewById(R.id.pb_loading);
        tv_result_fail = (TextView) challengeView2.findViewById(R.id.tv_loading);
        tv_result_km = (CustomFontTextView) challengeView2.findViewById(R.id.tv_pacegongli);
        tv_result_times = (TextView) challengeView2.findViewById(R.id.progressbar_peisu);
        tv_result_cost = (CustomFontTextView) challengeView2.findViewById(R.id.pace_text);
        tv_hasruntoday = (TextView) challengeView2.findViewById(R.id.banner_view_pager);
        // Created here with the activity, so it exists before any reply can dismiss it.
        gifLoadingDialog = new GifLoadingDialog(getActivity());
        // The rule button opens ActiveRuleActivity with extra "from" set to 2.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActiveRuleActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        });
        // The join button logs the "plan_attend" analytics event first, then opens
        // CustomChallengeActivity only when the network is available; otherwise it shows the
        // no-network message.
        joinChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "plan_attend");
                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), CustomChallengeActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                } else {
                    DialogUtil.showMessage(getString(R.string.empty_net_text));
                }
            }
        });
        // Sets MApplication's isChallenge flag before the GPS check, so the flag is true even when
        // the countdown screen is not opened for lack of GPS.
        beginchallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MApplication.getInstance().isChallenge = true;
                if (SystemUtil.isGPSProvided(getActivity())) {
                    Intent intent = new Intent(getActivity(), CountdownActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                } else {
                    DialogUtil.showMessage("当前没有开启GPS定位");
                }

            }
        });
        // The rechallenge button resets the current challenge on the server; a successful reply
        // posts REFRESH, which shows the home layout again.
        rechallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    // Reads the preference afresh into a local that shadows the field, so a switch
                    // made in the UPDATE case since onResume is already seen here.
                    boolean isOldData = PreferencesUtils.getBoolean(getActivity(), "isOldData", false);
                    if (!isOldData) {
                        // Without the flag the reset goes through HasJoinedModel.reset; a reply
                        // that is not a success posts nothing and the screen is left as it was.
                        HasJoinedModel.reset().done(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {
                                hasJoinedModel = (HasJoinedModel) arguments.get(0);
                                if (hasJoinedModel.isSuccess()) {
                                    Message message = handler.obtainMessage();
                                    message.what = REFRESH;
                                    message.obj = hasJoinedModel;
                                    handler.sendMessage(message);
                                }
                            }
                        }).fail(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {
                            }
                        });
                    } else {
                        // With the flag set the reset goes through planReset; success is handled
                        // the same way, through REFRESH.
                        HasJoinedModel.planReset().done(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {
                                hasJoinedModel = (HasJoinedModel) arguments.get(0);
                                if (hasJoinedModel.isSuccess()) {
                                    Message message = handler.obtainMessage();
                                    message.what = REFRESH;
                                    message.obj = hasJoinedModel;
                                    handler.sendMessage(message);
                                }
                            }
                        }).fail(new ICallback() {
                            @Override
                            public void call(Arguments arguments) {
                            }
                        });
                    }

                } else {
                    // No request is sent without a network; only the no-network message is shown.
                    DialogUtil.showMessage(getString(R.string.empty_net_text));
                }

            }
        });

    }

    /**
     * Refreshes the screen on every resume by starting a fresh request; nothing is drawn here,
     * only in the handler once a reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Chooses the data source for this resume and keeps it in the field.
        isOldData = PreferencesUtils.getBoolean(getActivity(), "isOldData", false);
        if (!isOldData) {
            // Asks whether the user has joined a challenge; a success posts UPDATE, any other
            // outcome just dismisses the loading dialog.
            HasJoinedModel.hasJoined().done(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    hasJoinedModel = (HasJoinedModel) arguments.get(0);
                    if (hasJoinedModel.isSuccess()) {
                        Message msg = handler.obtainMessage();
                        msg.what = UPDATE;
                        msg.obj = hasJoinedModel;
                        handler.sendMessage(msg);
                    } else {
                        gifLoadingDialog.dismiss();
                    }
                }
            }).fail(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    gifLoadingDialog.dismiss();
                }
            });
            // A token stored by an earlier UPDATE lets the onlooker list load alongside the main
            // request; with an empty or missing token no onlooker request is made here.
            final String token = PreferencesUtils.getString(getActivity(), "challenge_token");
            if (!TextUtils.isEmpty(token)) {
                OnLookModel.getOnlookersInfo(token).done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        onLookModel = (OnLookModel) arguments.get(0);
                        if (onLookModel.isSuccess()) {
                            Message msg = handler.obtainMessage();
                            msg.what = LOOKERS;
                            msg.obj = onLookModel;
                            handler.sendMessage(msg);
                        }
                    }
                }).fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                    }
                });
            }
        }else {
            // The CurrentPlanModel path dismisses the loading dialog before checking success, then
            // posts CUSTOMPLAN only on success.
            CurrentPlanModel.hasJoined().done(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    currentPlanModel = (CurrentPlanModel) arguments.get(0);
                    gifLoadingDialog.dismiss();
                    if (currentPlanModel.isSuccess()) {
                        Message msg = handler.obtainMessage();
                        msg.what = CUSTOMPLAN;
                        msg.obj = currentPlanModel;
                        handler.sendMessage(msg);
                    }
                }
            }).fail(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    gifLoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Created with the fragment, so messages run on that thread's looper and every view change
     * from the request callbacks happens there. Unknown codes fall through to default and do
     * nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen has gone finds no activity: nothing to show.
            if (getActivity() == null) {
                return;
            }
            // Each case decides visibility of the whole layout itself; no case undoes what an
            // earlier one set, except by setting the same views again.
            switch (msg.what) {
                // Draws the HasJoinedModel reply: a present activity means a challenge exists and
                // its status picks the panel; no activity switches to the CurrentPlanModel path; a
                // null model shows the home layout.
                case UPDATE:
                    gifLoadingDialog.dismiss();
                    if (hasJoinedModel != null) {
                        // The reply is treated as a challenge in progress or finished; it is saved
                        // in MApplication so other screens can read it.
                        if (hasJoinedModel.getActivity() != null) { // 挑战过程，开始
                            MApplication.planObj = hasJoinedModel; // 保存当前部落对象
                            shouye.setVisibility(View.GONE); // 会员挑战主页
                            // Stays 0 when the reply has no project, so the completion text then
                            // reads, for example, "2/0".
                            int projectTimes = 0;
                            if (hasJoinedModel.getActivity().getProject() != null) {
                                projectTimes = hasJoinedModel.getActivity().getProject().getNumber();
                                // Target distance, weekly number and completed count go to
                                // MApplication only when the project exists, so without a project
                                // they keep any earlier values.
                                MApplication.getInstance().runPlanDistance = hasJoinedModel.getActivity().getProject()
                                        .getKm(); // 用来传递挑战目标距离
                                MApplication.getInstance().frequency = hasJoinedModel.getActivity().getProject()
                                        .getNumber();
                                MApplication.getInstance().completedCount = hasJoinedModel.getActivity()
                                        .getCompletedCount();
                            }
                            MApplication.getInstance().activityUserModel = hasJoinedModel.getActivity();
                            // A status other than the three compared below changes no panel,
                            // though the token step after the branches still runs.
                            String status = hasJoinedModel.getActivity().getStatus();
                            // In-progress layout: hides the home, result and onlooker views, shows
                            // the progress panel and the countdown.
                            if (status.equals("IN_PROGRESS")) { // 挑战进行中
                                inprocess.setVisibility(View.VISIBLE);
                                result_fail.setVisibility(View.GONE);
                                shouye.setVisibility(View.GONE);
                                result_success.setVisibility(View.GONE);
                                ll_inprocess_complete.setVisibility(View.VISIBLE);
                                rechallenge.setVisibility(View.GONE);
                                joinChallenge.setVisibility(View.GONE);
                                ll_touxiang.setVisibility(View.GONE);
                                ll_tv_onlook.setVisibility(View.GONE);
                                timeTextView.setVisibility(View.VISIBLE); // 倒计时显示

                                // Online, today's count comes from the reply and is cached under
                                // "challenge_times"; offline, the cached value is used, so it may
                                // be from an earlier visit.
                                if (SystemUtil.isNetworkAvailable(getActivity())) {
                                    mTodayDoneCount = hasJoinedModel.getActivity().getTodayDoneCount();
                                    PreferencesUtils.putInt(getActivity(), "challenge_times", mTodayDoneCount);
                                } else {
                                    mTodayDoneCount = PreferencesUtils.getInt(getActivity(), "challenge_times");
                                }
                                // With no run today the begin button is offered; with one or more,
                                // the begin button is hidden and the "has run today" text shown
                                // instead.
                                if (mTodayDoneCount < 1) {
                                    beginchallenge.setVisibility(View.VISIBLE);
                                    tv_hasruntoday.setVisibility(View.GONE);
                                } else {
                                    tv_hasruntoday.setVisibility(View.VISIBLE);
                                    beginchallenge.setVisibility(View.GONE);
                                }

                                no_onlook.setVisibility(View.GONE); // 暂无围观

                                // Distance and frequency text are only set when a project exists;
                                // otherwise they keep whatever text they had.
                                if (hasJoinedModel.getActivity().getProject() != null) {
                                    distance.setText(hasJoinedModel.getActivity().getProject().getKm() + "km");// 挑战距离

                                    times.setText((hasJoinedModel.getActivity().getProject().getDescription())); // 挑战频率
                                }

                                // Offline, this reads the same "challenge_times" value as today's
                                // count, so the completed figure then shows today's cached count.
                                int timesComplete;
                                if (SystemUtil.isNetworkAvailable(getActivity())) {
                                    timesComplete = hasJoinedModel.getActivity().getCompletedCount();

                                } else {
                                    timesComplete = PreferencesUtils.getInt(getActivity(), "challenge_times");
                                }

                                // Shown as completed over target, for example 3 of 5 runs reads
                                // "3/5".
                                times_completed.setText(timesComplete + "/" + projectTimes); // 完成情况
                                // The deposit is rounded to the nearest whole number before
                                // display, so 99.5 shows as "100".
                                tv_cost.setText(Math.round(hasJoinedModel.getActivity().getDeposit().getDepositFee())
                                        + ""); // 押金
                                // The countdown runs from a reference time to the challenge end:
                                // the server's now time when the internet check passes, otherwise
                                // date1.
                                String endTime = hasJoinedModel.getActivity().getEndTime();
                                String nowTime = hasJoinedModel.getNowTime();
                                String timeNow = format.format(date1);
                                String rightTime;
                                if (NetworkUtils.isConnectInternet(getActivity())) {
                                    rightTime = nowTime;
                                } else {
                                    rightTime = timeNow;
                                }

                                // Splits the gap into days, hours, minutes and seconds by whole
                                // division, each step subtracting the larger units already taken.
                                // For a gap of 90,061,000 ms: days = 1, hours = 25 - 24 = 1,
                                // minutes = 1501 - 1440 - 60 = 1, and msec = 90061 - 86400 - 3600
                                // - 60 = 1, so the timer shows 1, 1, 1, 1.
                                try {
                                    Date d1 = format.parse(rightTime);
                                    Date d2 = format.parse(endTime);
                                    // An end time equal to the reference gives all zeros through
                                    // the arithmetic; an end time already past shows zeros
                                    // directly instead of negative values.
                                    if (d2.getTime() >= d1.getTime()) {
                                        long diff = d2.getTime() - d1.getTime();
                                        long days = diff / (1000 * 60 * 60 * 24);
                                        long hours = (diff / (1000 * 60 * 60) - days * 24);
                                        long minutes = ((diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
                                        long msec = ((diff / 1000) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes
                                                * 60);
                                        timeTextView.setTime(days + "", hours + "", minutes + "", msec + "");
                                    } else {
                                        timeTextView.setTime("0", "0", "0", "0");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Flag 1 is sent only from the in-progress branches, after the
                                // panel is drawn.
                                Intent intent = new Intent();
                                intent.setAction("com.seldeno.skipfragment");
                                intent.putExtra("flag", 1);
                                getActivity().sendBroadcast(intent);

                            } else if (status.equals("SUCCESS")) {
                                ll_result.setVisibility(View.VISIBLE); // 挑战完成
                                inprocess.setVisibility(View.GONE);
                                ll_inprocess_complete.setVisibility(View.GONE);
                                shouye.setVisibility(View.GONE);
                                result_success.setVisibility(View.VISIBLE);
                                // The reward is rounded to a whole number before being put into
                                // the congratulation text.
                                tv_result_success.setText("恭喜您获得" + Math.round(hasJoinedModel.getActivity().getDeposit().getRewardFee())
                                        + "元奖金,系统将在三个工作日内自动下发，请自动保持这个圈钱频率~");

                                result_fail.setVisibility(View.GONE);

                                if (hasJoinedModel.getActivity().getProject() != null) {
                                    tv_result_km.setText(hasJoinedModel.getActivity().getProject().getKm() + "km");// 挑战距离

                                    tv_result_times.setText((hasJoinedModel.getActivity().getProject().getDescription())); // 挑战频率
                                }

                                tv_result_cost
                                        .setText(Math.round(hasJoinedModel.getActivity().getDeposit().getDepositFee())
                                                + ""); // 押金

                                // Begin and join use INVISIBLE rather than GONE here, so they keep
                                // their space in the layout.
                                rechallenge.setVisibility(View.VISIBLE); // 重新挑战
                                beginchallenge.setVisibility(View.INVISIBLE); // 开始挑战
                                joinChallenge.setVisibility(View.INVISIBLE);
                                tv_hasruntoday.setVisibility(View.INVISIBLE);
                                timeTextView.setVisibility(View.GONE);

                            } else if (status.equals("FAIL")) {
                                inprocess.setVisibility(View.GONE);
                                shouye.setVisibility(View.GONE);
                                result_fail.setVisibility(View.VISIBLE);
                                result_success.setVisibility(View.GONE);
                                ll_inprocess_complete.setVisibility(View.GONE);
                                ll_result.setVisibility(View.VISIBLE);
                                if (hasJoinedModel.getActivity().getProject() != null) {
                                    tv_result_km.setText(hasJoinedModel.getActivity().getProject().getKm() + "km");// 挑战距离

                                    tv_result_times.setText((hasJoinedModel.getActivity().getProject().getDescription())); // 挑战频率
                                }

                                tv_result_cost
                                        .setText(Math.round(hasJoinedModel.getActivity().getDeposit().getDepositFee())
                                                + ""); // 押金

                                rechallenge.setVisibility(View.VISIBLE); // 重新挑战
                                beginchallenge.setVisibility(View.INVISIBLE); // 开始挑战
                                joinChallenge.setVisibility(View.INVISIBLE);
                                tv_hasruntoday.setVisibility(View.INVISIBLE);
                                timeTextView.setVisibility(View.GONE);
                            }
                            // The token is logged and, as the comment below explains, only stored
                            // on the first pass; REFRESH empties it again after a reset.
                            String token_challenge = hasJoinedModel.getActivity().getToken();
                            Logger.e("xxx", token_challenge);
                            // The challenge token is saved and its onlookers are fetched only when
                            // no token is stored yet. Later visits use the stored token from
                            // onResume instead. Like that request, this one posts LOOKERS only on
                            // success.
                            if (TextUtils.isEmpty(PreferencesUtils.getString(getActivity(), "challenge_token"))) {
                                PreferencesUtils.putString(getActivity(), "challenge_token", token_challenge);
                                OnLookModel.getOnlookersInfo(token_challenge).done(new ICallback() {
                                    @Override
                                    public void call(Arguments arguments) {
                                        onLookModel = (OnLookModel) arguments.get(0);
                                        if (onLookModel.isSuccess()) {
                                            Message msg = handler.obtainMessage();
                                            msg.what = LOOKERS;
                                            msg.obj = onLookModel;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }).fail(new ICallback() {
                                    @Override
                                    public void call(Arguments arguments) {
                                    }
                                });
                            }
                        } else {// 没有挑战过程
                            // The reply had no activity: the home layout is shown and broadcast
                            // with flag 2, then the source is switched to CurrentPlanModel for
                            // this and later visits.
                            ll_touxiang.setVisibility(View.GONE);
                            ll_tv_onlook.setVisibility(View.GONE);
                            no_onlook.setVisibility(View.GONE);
                            result_fail.setVisibility(View.GONE);
                            result_success.setVisibility(View.GONE);
                            ll_result.setVisibility(View.GONE);
                            ll_inprocess_complete.setVisibility(View.GONE);
                            inprocess.setVisibility(View.GONE);
                            shouye.setVisibility(View.VISIBLE);
                            joinChallenge.setVisibility(View.VISIBLE);
                            beginchallenge.setVisibility(View.GONE);
                            rechallenge.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            intent.setAction("com.seldeno.skipfragment");
                            intent.putExtra("flag", 2);
                            getActivity().sendBroadcast(intent);
                            // From now on onResume and the rechallenge button take the
                            // CurrentPlanModel path; nothing in this fragment sets the preference
                            // back to false.
                            PreferencesUtils.putBoolean(getActivity(), "isOldData", true);
                            // Fetches the plan straight away so this visit can show it; a success
                            // posts CUSTOMPLAN, which may replace the home layout just drawn.
                            CurrentPlanModel.hasJoined().done(new ICallback() {
                                @Override
                                public void call(Arguments arguments) {
                                    currentPlanModel = (CurrentPlanModel) arguments.get(0);
                                    gifLoadingDialog.dismiss();
                                    if (currentPlanModel.isSuccess()) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = CUSTOMPLAN;
                                        msg.obj = currentPlanModel;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }).fail(new ICallback() {
                                @Override
                                public void call(Arguments arguments) {
                                    gifLoadingDialog.dismiss();
                                }
                            });
                        }

                    } else { // 没有参加挑战
                        // A null model leaves the home layout with flag 2 but, unlike the branch
                        // above, does not switch the data source.
                        ll_touxiang.setVisibility(View.GONE);
                        ll_tv_onlook.setVisibility(View.GONE);
                        no_onlook.setVisibility(View.GONE);
                        result_fail.setVisibility(View.GONE);
                        result_success.setVisibility(View.GONE);
                        ll_result.setVisibility(View.GONE);
                        ll_inprocess_complete.setVisibility(View.GONE);
                        inprocess.setVisibility(View.GONE);
                        shouye.setVisibility(View.VISIBLE);
                        joinChallenge.setVisibility(View.VISIBLE);
                        beginchallenge.setVisibility(View.GONE);
                        rechallenge.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.setAction("com.seldeno.skipfragment");
                        intent.putExtra("flag", 2);
                        getActivity().sendBroadcast(intent);
                    }

                    break;
                // After a reset: clears the saved plan object, shows the home layout and
                // broadcasts flag 2. The "isOldData" preference is left as it is.
                case REFRESH: {
                    MApplication.planObj = null;
                    ll_touxiang.setVisibility(View.GONE);
                    ll_tv_onlook.setVisibility(View.GONE);
                    no_onlook.setVisibility(View.GONE);
                    result_fail.setVisibility(View.GONE);
                    result_success.setVisibility(View.GONE);
                    ll_result.setVisibility(View.GONE);
                    ll_inprocess_complete.setVisibility(View.GONE);
                    inprocess.setVisibility(View.GONE);
                    shouye.setVisibility(View.VISIBLE);
                    joinChallenge.setVisibility(View.VISIBLE);
                    beginchallenge.setVisibility(View.GONE);
                    rechallenge.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setAction("com.seldeno.skipfragment");
                    intent.putExtra("flag", 2);
                    getActivity().sendBroadcast(intent);
                    // Emptying the token makes the next UPDATE store the new challenge's token and
                    // fetch its onlookers; the count is set back to 0 for the offline fallback.
                    PreferencesUtils.putString(getActivity(), "challenge_token", "");
                    PreferencesUtils.putInt(getActivity(), "challenge_times", 0);
                    break;
                }
                // Draws the onlooker reply carried in msg.obj; a null object is ignored.
                case LOOKERS:
                    onLookModel = (OnLookModel) msg.obj;
                    if (onLookModel != null) {
                        // The number shown is the size of the onlooker list in the reply.
                        int onLooker = onLookModel.getActivity().getOnlookerUsers().size();
                        if (onLooker > 0) {
                            ll_touxiang.setVisibility(View.VISIBLE);
                            ll_tv_onlook.setVisibility(View.VISIBLE);
                            no_onlook.setVisibility(View.GONE);
                            // With at least one onlooker the home layout is hidden as well, even
                            // if another case had just shown it.
                            shouye.setVisibility(View.GONE);
                            person_count.setText(onLooker + "");
                            onlookersView.setData(onLookModel.getActivity().getOnlookerUsers());
                        } else {
                            // With an empty list the "no onlookers" block is shown instead.
                            no_onlook.setVisibility(View.VISIBLE);
                            ll_tv_onlook.setVisibility(View.GONE);
                            ll_touxiang.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Draws the CurrentPlanModel reply in the same layouts as UPDATE, but reads plan
                // fields and takes onlookers from the plan itself rather than from a separate
                // request.
                case CUSTOMPLAN:
                    gifLoadingDialog.dismiss();
                    if (currentPlanModel != null) {
                        // A present plan means the user has a plan in progress or finished; it is
                        // kept in MApplication as the current plan object.
                        if (currentPlanModel.getPlan() != null) { // 挑战过程，开始
                            MApplication.planObj = currentPlanModel; // 保存当前部落对象
                            shouye.setVisibility(View.GONE); // 会员挑战主页
                            // Target count is the plan's weekly frequency; the shared distance,
                            // frequency and completed count are all taken from the plan.
                            int projectTimes = 0;
                            if (currentPlanModel.getPlan() != null) {
                                projectTimes = currentPlanModel.getPlan().getFrequency(); // 目标次数
                                MApplication.getInstance().runPlanDistance = currentPlanModel.getPlan().getDailyKm(); // 用来传递挑战目标距离
                                MApplication.getInstance().frequency = currentPlanModel.getPlan().getFrequency(); // 每周次数
                                MApplication.getInstance().completedCount = currentPlanModel.getPlan()
                                        .getCompletedCount();
                            }
                            // The plan itself is also stored in MApplication, next to the copied
                            // fields.
                            MApplication.getInstance().planModel = currentPlanModel.getPlan(); // 新的plan
                            // As in UPDATE, a status other than the three below leaves the panels
                            // as they were, while the onlooker block further down is still drawn.
                            String status = currentPlanModel.getPlan().getStatus();
                            if (status.equals("IN_PROGRESS")) { // 挑战进行中
                                inprocess.setVisibility(View.VISIBLE);
                                result_fail.setVisibility(View.GONE);
                                shouye.setVisibility(View.GONE);
                                result_success.setVisibility(View.GONE);
                                ll_inprocess_complete.setVisibility(View.VISIBLE);
                                rechallenge.setVisibility(View.GONE);
                                joinChallenge.setVisibility(View.GONE);
                                ll_touxiang.setVisibility(View.GONE);
                                ll_tv_onlook.setVisibility(View.GONE);
                                timeTextView.setVisibility(View.VISIBLE); // 倒计时显示

                                // Same online/offline choice for today's count as in UPDATE,
                                // sharing the "challenge_times" cache.
                                if (SystemUtil.isNetworkAvailable(getActivity())) {
                                    mTodayDoneCount = currentPlanModel.getPlan().getTodayDoneCount();
                                    PreferencesUtils.putInt(getActivity(), "challenge_times", mTodayDoneCount);
                                } else {
                                    mTodayDoneCount = PreferencesUtils.getInt(getActivity(), "challenge_times");
                                }
                                if (mTodayDoneCount < 1) {
                                    beginchallenge.setVisibility(View.VISIBLE);
                                    tv_hasruntoday.setVisibility(View.GONE);
                                } else {
                                    tv_hasruntoday.setVisibility(View.VISIBLE);
                                    beginchallenge.setVisibility(View.GONE);
                                }

                                no_onlook.setVisibility(View.GONE); // 暂无围观

                                // Distance is the plan's daily km; frequency text is built from
                                // the weekly frequency rather than a server description.
                                distance.setText(currentPlanModel.getPlan().getDailyKm() + "km");// 挑战距离

                                times.setText("一周" + currentPlanModel.getPlan().getFrequency() + "次"); // 挑战频率

                                int timesComplete;
                                if (SystemUtil.isNetworkAvailable(getActivity())) {
                                    timesComplete = currentPlanModel.getPlan().getCompletedCount();

                                } else {
                                    timesComplete = PreferencesUtils.getInt(getActivity(), "challenge_times");
                                }

                                times_completed.setText(timesComplete + "/" + projectTimes); // 完成情况
                                // The plan deposit is rounded to a whole number for display, as in
                                // UPDATE.
                                tv_cost.setText(Math.round(currentPlanModel.getPlan().getDeposit()) + ""); // 押金
                                // Same reference-time choice and countdown split as in UPDATE,
                                // using the plan's end time and the reply's now time.
                                String endTime = currentPlanModel.getPlan().getEndTime();
                                String nowTime = currentPlanModel.getNowTime();
                                String timeNow = format.format(date1);
                                String rightTime;
                                if (NetworkUtils.isConnectInternet(getActivity())) {
                                    rightTime = nowTime;
                                } else {
                                    rightTime = timeNow;
                                }

                                try {
                                    Date d1 = format.parse(rightTime);
                                    Date d2 = format.parse(endTime);
                                    if (d2.getTime() >= d1.getTime()) {
                                        long diff = d2.getTime() - d1.getTime();
                                        long days = diff / (1000 * 60 * 60 * 24);
                                        long hours = (diff / (1000 * 60 * 60) - days * 24);
                                        long minutes = ((diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
                                        long msec = ((diff / 1000) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes
                                                * 60);
                                        timeTextView.setTime(days + "", hours + "", minutes + "", msec + "");
                                    } else {
                                        timeTextView.setTime("0", "0", "0", "0");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Flag 1 for an in-progress plan, sent after the countdown is set.
                                Intent intent = new Intent();
                                intent.setAction("com.seldeno.skipfragment");
                                intent.putExtra("flag", 1);
                                getActivity().sendBroadcast(intent);
                            } else if (status.equals("SUCCESS")) {
                                ll_result.setVisibility(View.VISIBLE); // 挑战完成
                                inprocess.setVisibility(View.GONE);
                                ll_inprocess_complete.setVisibility(View.GONE);
                                shouye.setVisibility(View.GONE);
                                result_success.setVisibility(View.VISIBLE);
                                tv_result_success.setText("恭喜您获得"
                                        + Math.round(currentPlanModel.getPlan().getBonus())
                                        + "元奖金,系统将在三个工作日内自动下发，请自动保持这个圈钱频率~");

                                result_fail.setVisibility(View.GONE);

                                tv_result_km.setText(currentPlanModel.getPlan().getDailyKm() + "km");// 挑战距离

                                tv_result_times.setText("一周" + currentPlanModel.getPlan().getFrequency() + "次"); // 挑战频率

                                tv_result_cost.setText(Math.round(currentPlanModel.getPlan().getDeposit()) + ""); // 押金

                                rechallenge.setVisibility(View.VISIBLE); // 重新挑战
                                beginchallenge.setVisibility(View.INVISIBLE); // 开始挑战
                                joinChallenge.setVisibility(View.INVISIBLE);
                                tv_hasruntoday.setVisibility(View.INVISIBLE);
                                timeTextView.setVisibility(View.GONE);
                            } else if (status.equals("FAIL")) {
                                inprocess.setVisibility(View.GONE);
                                shouye.setVisibility(View.GONE);
                                result_fail.setVisibility(View.VISIBLE);
                                result_success.setVisibility(View.GONE);
                                ll_inprocess_complete.setVisibility(View.GONE);
                                ll_result.setVisibility(View.VISIBLE);
                                tv_result_km.setText(currentPlanModel.getPlan().getDailyKm() + "km");// 挑战距离

                                tv_result_times.setText("一周" + currentPlanModel.getPlan().getFrequency() + "次"); // 挑战频率

                                tv_result_cost.setText(Math.round(currentPlanModel.getPlan().getDeposit()) + ""); // 押金

                                rechallenge.setVisibility(View.VISIBLE); // 重新挑战
                                beginchallenge.setVisibility(View.INVISIBLE); // 开始挑战
                                joinChallenge.setVisibility(View.INVISIBLE);
                                tv_hasruntoday.setVisibility(View.INVISIBLE);
                                timeTextView.setVisibility(View.GONE);
                            }

                            /* 围观 */
                            if (currentPlanModel.getPlan().getOnlookerUsers().size() != 0) { // 围观
                                // Shown whenever the plan's onlooker list is not empty, whatever
                                // the status. The avatars come from the list, but the count text
                                // comes from the plan's separate onlooker number.
                                onlookersView.setData(currentPlanModel.getPlan().getOnlookerUsers());
                                person_count.setText(currentPlanModel.getPlan().getOnlookers() + "");
                                ll_touxiang.setVisibility(View.VISIBLE);
                                ll_tv_onlook.setVisibility(View.VISIBLE);
                            } else {// 没有人围观
                                // An empty onlooker list shows the "no onlookers" block.
                                no_onlook.setVisibility(View.VISIBLE);
                                ll_tv_onlook.setVisibility(View.GONE);
                                ll_touxiang.setVisibility(View.GONE);
                            }
                        } else {// 没有挑战过程
                            // A reply with no plan shows the home layout with flag 2.
                            ll_touxiang.setVisibility(View.GONE);
                            ll_tv_onlook.setVisibility(View.GONE);
                            no_onlook.setVisibility(View.GONE);
                            result_fail.setVisibility(View.GONE);
                            result_success.setVisibility(View.GONE);
                            ll_result.setVisibility(View.GONE);
                            ll_inprocess_complete.setVisibility(View.GONE);
                            inprocess.setVisibility(View.GONE);
                            shouye.setVisibility(View.VISIBLE);
                            joinChallenge.setVisibility(View.VISIBLE);
                            beginchallenge.setVisibility(View.GONE);
                            rechallenge.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            intent.setAction("com.seldeno.skipfragment");
                            intent.putExtra("flag", 2);
                            getActivity().sendBroadcast(intent);
                        }

                    } else { // 没有参加挑战
                        // A null reply shows the home layout with flag 2.
                        ll_touxiang.setVisibility(View.GONE);
                        ll_tv_onlook.setVisibility(View.GONE);
                        no_onlook.setVisibility(View.GONE);
                        result_fail.setVisibility(View.GONE);
                        result_success.setVisibility(View.GONE);
                        ll_result.setVisibility(View.GONE);
                        ll_inprocess_complete.setVisibility(View.GONE);
                        inprocess.setVisibility(View.GONE);
                        shouye.setVisibility(View.VISIBLE);
                        joinChallenge.setVisibility(View.VISIBLE);
                        beginchallenge.setVisibility(View.GONE);
                        rechallenge.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.setAction("com.seldeno.skipfragment");
                        intent.putExtra("flag", 2);
                        getActivity().sendBroadcast(intent);
                    }
                    break;

                // Other codes are ignored.
                default:
                    break;
            }
        }

    };

}
