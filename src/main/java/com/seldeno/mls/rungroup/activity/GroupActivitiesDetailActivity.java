/*
 * Shows one run activity's details, fetched from the server when the screen is created and again
 * on each restart, and handles what the viewer can do with it: sign up, sign in, follow, share,
 * report, edit, cancel and open related screens. onCreate binds the views, reads the group and
 * activity ids from the launching intent, starts one of two load requests and registers two
 * broadcast receivers that onDestroy unregisters. The load callbacks fill the views and set the
 * shared fields (type, status, role, membership, follow state, open status and the share model)
 * that onClick, the menu callback resultString and the later server calls read. Every server call
 * after the load changes views or flags only when its reply reports success, and its failure
 * handler does nothing.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.Logger;
import com.seldeno.android.view.ImageViewAdapter;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.RewardRungroupActivity;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.run.model.OnLookersModel;
import com.seldeno.mls.rungroup.adapter.ResultListAdapter;
import com.seldeno.mls.rungroup.model.ActivityModel;
import com.seldeno.mls.rungroup.model.CollectionModel;
import com.seldeno.mls.rungroup.model.ReportModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.EditPopWindow;
import com.seldeno.mls.view.ListViewForScrollView;
import com.seldeno.mls.view.OnlookersView;
import com.seldeno.mls.view.RewardPopupWindow;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.SharePopupWindow;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, with onClick dispatching on the tapped view's id, and as the
 * result callback of selectPopupWindow, which passes the chosen label string to resultString. Most
 * fields are written by the load callbacks and read by the click handlers. Until a load succeeds
 * they keep their initial values: isTourist true, role 0, status, type and the reply null.
 */
public class GroupActivitiesDetailActivity extends Activity implements SelectPopupWindow.SelectDataResult, View.OnClickListener {

    private ListViewForScrollView listViewForScrollView;
    private List<String> data = new ArrayList<String>();
    /**
     * Rows of the results list, shared by reference with resultListAdapter. The COMPLETE branch of
     * a load refills it in place with at most four users that have a record and then notifies the
     * adapter, so the list must be changed in place and never reassigned.
     */
    private List<RunGroupRunActivityUserModel> resultData = new ArrayList<RunGroupRunActivityUserModel>();
    /**
     * Menu labels for selectPopupWindow, rebuilt on every match_share tap and handed over again
     * with setSelectData. resultString matches the chosen label against the same literal strings,
     * so a label changed in onClick must also change there.
     */
    private List<String> selectData = new ArrayList<String>();
    /**
     * Whole reply of the latest successful load. It is null until then, which is why the l_tag1
     * and l_tag4 handlers check it. It is also the object passed as "model" to the result,
     * evaluation and sign-up screens.
     */
    private RunActivityDetailModel runActivityDetailModel;
    private IntentFilter filter;
    private IntentFilter attendFilter;
    /**
     * Receivers for the reward and attend broadcasts. Both are registered in onCreate and
     * unregistered in onDestroy, and each must be registered exactly once before that call, or
     * Android throws IllegalArgumentException.
     */
    private RewardReceiver receiver;
    private AttendReceiver attendReceiver;
    private ResultListAdapter resultListAdapter;
    /**
     * Group id from the intent extra "id", where 0 means none was given. Each successful load
     * overwrites it with the group id in the reply, and every group-scoped request and launched
     * screen reads the value it holds at that moment.
     */
    private long runGroupId;
    /**
     * Activity id from the intent extra "activityId", defaulting to 0. Unlike runGroupId, it is
     * set only in initData and never changes afterwards.
     */
    private long aid;
    /**
     * Raw type string from the reply. It is compared with "ONLINE"/"online", "OFFLINE"/"offline"
     * and "ALL" to choose which sign-up controls appear and which attendType the sign_bt handler
     * sends.
     */
    private String type;
    /**
     * Raw status string from the reply, compared with "CANCELED"/"canceled" and "COMPLETE".
     * deleteActivities sets it to "CANCELED" on success, so the next menu leaves out the cancel
     * entry without a reload.
     */
    private String status;
    /**
     * Holds the same value as type and is sent as the "type" extra when the edit entry opens the
     * editor.
     */
    private String activityType;
    private ImageView iv_photo;
    private TextView tv_name;
    private TextView groupNameText;
    private TextView tv_sign_in;
    private LinearLayout tagLayout_2;
    private LinearLayout tagLayout_4;
    /**
     * Sign-up mode, "ONLINE" or "OFFLINE", sent as the "type" extra to SignUpActivity. Each
     * sign-up handler overwrites it just before use, so the value a load leaves here is only a
     * starting point.
     */
    private String attendType;
    /**
     * Set to "yes" by the load branches that label signUpBt as already signed up, and to "no" by
     * the branches that label it "报名".
     */
    private String baoming;

    private TextView event_online;
    private TextView event_offline;
    private LinearLayout signUpBtLayout;
    private LinearLayout activityData;
    private Button btn_signed_on;
    private Button signOnline;
    private Button signOffline;
    private TextView addressText;
    private Button evaluateBt;
    private TextView timeText;
    private ImageView match_collect;
    private LinearLayout scoreLayout;
    private TextView scoreText;
    private Button signUpBt;
    /**
     * Copied from the reply. A value of 0 lets anyone open the sign-up screen. Any other value
     * makes the sign-up handlers refuse tourists with a message.
     */
    private int openStatus = 0;
    /**
     * Share content rebuilt from the reply's share fields on every load. It is null until the
     * first success, which the l_tag3 handler checks before opening the share popup, and every
     * share target reads it.
     */
    EventModel eventModel ;
    private TextView contentText;
    /**
     * Group role from a member reply; it is not updated for non-members. onClick reads it only
     * when isTourist is false: 0 maps to the report menu, 1 and 2 to the cancel and edit entries,
     * and any other value to an empty menu.
     */
    private int role;
    private TextView applicantsNum;
    private Button signBt;
    private OnlookersView onlookersView;
    private TextView tv_sign_num;
    private LinearLayout resultLayout;
    private LinearLayout activitiesBaseLayout;
    private LinearLayout activityBaseInfoLayout;
    private LinearLayout activityBaseInfo;
    private TextView tv_progress_in;
    private LinearLayout introduceLayout;
    /**
     * Activity part of the latest reply, kept for the sign_bt handler. That handler opens the
     * sign-up detail screen only while am.isAttend() is true.
     */
    ActivityModel am;
    private TextView tv_accomplish;
    private TextView tv_cancel;
    private LinearLayout tagLayout_1;
    private LinearLayout tagLayout_3;
    /**
     * Membership and follow flags, all set by each load. isFollow also flips after a successful
     * follow or unfollow reply. isTourist starts true, so before any load the menu offers only
     * reporting and sign-ups to restricted activities are refused.
     */
    private boolean isFollow = false;
    private boolean isJoin = false;
    private boolean isTourist = true;
    /**
     * Avatar models for onlookersView, rebuilt on each load from at most the first three activity
     * users.
     */
    private List<OnLookersModel> lookers = new ArrayList<>();
    private ImageView match_share;
    private ImageView img_1, img_2, img_3, img_4, img_5;
    /**
     * The five content image views in layout order. Index i shows content image i, so this list
     * caps the images shown at five, and onRestart hides exactly these five.
     */
    private List<ImageView> imgs = new ArrayList<>();
    private SelectPopupWindow selectPopupWindow;
    private static final int RECOMMENDACTIVITY = 0;
    /**
     * Latest popup created by either receiver. Its dismiss listener reads this field at tap time.
     */
    private RewardPopupWindow rewardPopupWindow;
    SharePopupWindow sharePopupWindow;

    /**
     * Order matters here. Views are bound before initData starts a load whose callback writes
     * them. The results adapter that initEvent creates must also exist before a COMPLETE reply
     * calls notifyDataSetChanged on it. The Umeng event is sent once per creation, and a restart
     * reloads without sending it again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_activities);
        MobclickAgent.onEvent(this, "runActivitiesDetail_referEvaluate");
        initView();
        initData();
        initEvent();
        // Both receivers stay registered from here until onDestroy, so broadcasts that arrive
        // while the screen is paused or stopped still run onReceive.
        receiver = new RewardReceiver();
        filter = new IntentFilter();
        filter.addAction("com.seldeno.rewardactivities");
        registerReceiver(receiver, filter);
        attendReceiver = new AttendReceiver();
        attendFilter = new IntentFilter();
        attendFilter.addAction("com.seldeno.attendactivities");
        registerReceiver(attendReceiver, attendFilter);
    }

    /**
     * Binds resultData to the list adapter, so later in-place changes appear after
     * notifyDataSetChanged. Also creates the menu popup with selectData as its labels and this
     * activity as the result callback.
     */
    private void initEvent() {
        resultListAdapter = new ResultListAdapter(this, resultData);
        listViewForScrollView.setAdapter(resultListAdapter);
        selectPopupWindow = new SelectPopupWindow(this, this, selectData);
    }

    /**
     * Binds each view once. acticity_data is bound to both activityData and activityBaseInfo, and
     * acticity_data_layout to both activityBaseInfoLayout and activitiesBaseLayout, so each pair
     * refers to the same view. The five images are added to imgs in order 1 to 5, which the load
     * loops and onRestart index.
     */
    private void initView() {
        listViewForScrollView = (ListViewForScrollView) findViewById(R.id.listview);
        activityData = (LinearLayout) findViewById(R.id.acticity_data);
        activityBaseInfoLayout = (LinearLayout) findViewById(R.id.acticity_data_layout);
        activityBaseInfo = (LinearLayout) findViewById(R.id.acticity_data);
        iv_photo = (ImageView) findViewById(R.id.event_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sign_num = (TextView) findViewById(R.id.tv_sign_num);
        event_online = (TextView) findViewById(R.id.on_line);
        event_offline = (TextView) findViewById(R.id.off_line);
        tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_accomplish = (TextView) findViewById(R.id.tv_accomplish);
        addressText = (TextView) findViewById(R.id.event_address);
        timeText = (TextView) findViewById(R.id.event_time);
        groupNameText = (TextView) findViewById(R.id.event_group);
        contentText = (TextView) findViewById(R.id.content_text);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        activitiesBaseLayout = (LinearLayout) findViewById(R.id.acticity_data_layout);
        introduceLayout = (LinearLayout) findViewById(R.id.introduce_layout);
        onlookersView = (OnlookersView) findViewById(R.id.onlooker_layout);
        applicantsNum = (TextView) findViewById(R.id.applicants_num);
        // signBt holds the btn_signed_on view, which onClick routes to signActivities.
        signBt = (Button) findViewById(R.id.btn_signed_on);
        evaluateBt = (Button) findViewById(R.id.btn_evaluate);
        scoreLayout = (LinearLayout) findViewById(R.id.score_layout);
        scoreText = (TextView) findViewById(R.id.score_text);
        match_collect = (ImageView) findViewById(R.id.match_collect);
        signOnline = (Button) findViewById(R.id.sign_online);
        signOffline = (Button) findViewById(R.id.sign_offline);
        signUpBtLayout = (LinearLayout) findViewById(R.id.linear);
        signUpBt = (Button) findViewById(R.id.sign_bt);
        tv_progress_in = (TextView) findViewById(R.id.tv_progress_in);
        tagLayout_1 = (LinearLayout) findViewById(R.id.l_tag1);
        tagLayout_2 = (LinearLayout) findViewById(R.id.l_tag2);
        tagLayout_3 = (LinearLayout) findViewById(R.id.l_tag3);
        tagLayout_4 = (LinearLayout) findViewById(R.id.l_tag4);
        match_share = (ImageView) findViewById(R.id.match_share);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        img_5 = (ImageView) findViewById(R.id.img_5);
        imgs.add(img_1);
        imgs.add(img_2);
        imgs.add(img_3);
        imgs.add(img_4);
        imgs.add(img_5);
    }

    /**
     * getLongExtra returns 0 for a missing extra. An intent carrying only "activityId" 7 therefore
     * gives runGroupId 0 and aid 7, and takes the request by activity id alone.
     */
    private void initData() {
        for (int i = 0; i < 4; i++) {
            data.add(i + "");
        }
        Intent intent = getIntent();
        runGroupId = intent.getLongExtra("id", 0);
        aid = intent.getLongExtra("activityId", 0);
        if (runGroupId == 0) {
            loaDataNoGroupId();
        } else {
            loadData();
        }
    }

    /**
     * Requests the detail by group and activity id and, on success, rebuilds the screen from the
     * reply. Each branch sets visibility and text explicitly because this also runs from onRestart
     * over views left in the previous state. A view that a branch does not touch keeps whatever
     * the last load or the layout gave it.
     */
    private void loadData() {
        RunActivityDetailModel.getRunActivitiesDetails(runGroupId, aid).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                // args.get(0) is cast to the reply type, so a reply of any other type throws
                // ClassCastException inside the callback.
                runActivityDetailModel = (RunActivityDetailModel) args.get(0);
                final ActivityModel activityModel = runActivityDetailModel.getActivity();
                am = activityModel;
                ImageViewAdapter.adapt(iv_photo, activityModel.getImageUrl(), R.drawable.ic_default_event, false);
                tv_name.setText(activityModel.getName());
                groupNameText.setText(activityModel.getRunGroup().getName());
                // Replaces the id passed in the intent, which is why onRestart reloads through
                // this method after any success.
                runGroupId = activityModel.getRunGroupId();
                // A null or empty location shows "自行安排" instead of a blank field.
                if (activityModel.getLocation() != null && !"".equals(activityModel.getLocation())) {
                    addressText.setText(activityModel.getLocation());
                } else {
                    addressText.setText("自行安排");
                }
                activityType = activityModel.getType();
                // Same-day activities show the date once with both times, and longer ones show the
                // two dates. The substrings cut at the first space, and the time piece keeps that
                // space. Start "D T1" and end "D T2" give "D  T1~ T2", while start "D1 T1" and end
                // "D2 T2" give "D1~D2". Any exception here, such as substring(0, -1) when a time
                // has no space, falls back to datePart on both times.
                try {
                    if (DateFormatterUtil.isSameDayOfMillis(activityModel.getStartTime(), activityModel.getEndTime())) {
                        timeText.setText(activityModel.getStartTime().substring(0, activityModel.getStartTime().indexOf(" ")) + " " + activityModel.getStartTime().substring(activityModel.getStartTime().indexOf(" "), activityModel.getStartTime().length()) + "~" + activityModel.getEndTime().substring(activityModel.getEndTime().indexOf(" "), activityModel.getEndTime().length()));
                    } else {
                        timeText.setText(activityModel.getStartTime().substring(0, activityModel.getStartTime().indexOf(" ")) + "~" + activityModel.getEndTime().substring(0, activityModel.getEndTime().indexOf(" ")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    timeText.setText(datePart(activityModel.getStartTime()) + "~" + datePart(activityModel.getEndTime()));
                }
                contentText.setText(activityModel.getContent());
                openStatus = activityModel.getOpenStatus();
                // A fresh share model is built on every load, so sharing uses the latest reply's
                // URL, title, description and image.
                eventModel = new EventModel();
                eventModel.setShareUrl(activityModel.getShareUrl());
                eventModel.setShareDescription(activityModel.getShareDescription());
                eventModel.setShareTitle(activityModel.getShareTitle());
                eventModel.setLogoImageUrl(activityModel.getShareImageUrl());
                // A non-null group user means the viewer belongs to the group. The join tag is
                // hidden, and tag 4, which opens the editor, shows only for a role other than 0.
                // For a non-member, tagLayout_4 is left as it was.
                if (activityModel.getRunGroupUser() != null) {
                    isJoin = true;
                    tagLayout_2.setVisibility(View.GONE);
                    if (activityModel.getRunGroupUser().getRole() == 0) {
                        tagLayout_4.setVisibility(View.GONE);
                    } else {
                        tagLayout_4.setVisibility(View.VISIBLE);
                    }
                } else {
                    isJoin = false;
                    tagLayout_2.setVisibility(View.VISIBLE);
                }
                // The follow state sets both the icon and the request that the match_collect
                // handler sends next.
                if (activityModel.isFollow()) {
                    isFollow = true;
                    match_collect.setImageResource(R.drawable.ic_follow);
                } else {
                    isFollow = false;
                    match_collect.setImageResource(R.drawable.ic_collection_img);
                }
                // In this request both type labels are hidden for online and offline activities.
                // For any other type, such as "ALL", attendType and the labels keep their previous
                // values.
                type = activityModel.getType();
                if ("ONLINE".equals(type) || "online".equals(type)) {
                    event_online.setVisibility(View.GONE);
                    event_offline.setVisibility(View.GONE);
                    attendType = "ONLINE";
                } else if ("OFFLINE".equals(type) || "offline".equals(type)) {
                    event_online.setVisibility(View.GONE);
                    event_offline.setVisibility(View.GONE);
                    attendType = "OFFLINE";
                }
                // There are three outcomes. A cancelled status in either case hides every sign-up
                // and share control. "COMPLETE", upper case only, shows the score and results.
                // Anything else, including null, falls through to the time-based branch.
                status = activityModel.getStatus();
                if ("CANCELED".equals(status) || "canceled".equals(status)) {
                    tv_cancel.setVisibility(View.VISIBLE);
                    activitiesBaseLayout.setVisibility(View.VISIBLE);
                    introduceLayout.setVisibility(View.GONE);
                    signBt.setVisibility(View.GONE);
                    signUpBtLayout.setVisibility(View.GONE);
                    match_share.setVisibility(View.GONE);
                    signUpBt.setVisibility(View.GONE);
                    signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                    signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                    signUpBt.setText("报名");
                    baoming = "no";
                    scoreLayout.setVisibility(View.GONE);
                    scoreText.setText(activityModel.getScore() + "分");
                    if (activityModel.isAttend()) {
                        if (activityModel.isCommented()) {
                            evaluateBt.setVisibility(View.GONE);
                        } else {
                            evaluateBt.setVisibility(View.GONE);
                        }
                    }
                } else if ("COMPLETE".equals(status)) {//活动已结束
                    if (activityModel.isAttend()) {
                        if (activityModel.isCommented()) {//已结束且已评论
                            evaluateBt.setVisibility(View.GONE);
                            signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                            signUpBt.setTextColor(Color.parseColor("#AAAAAA"));
                            signUpBt.setText("活动已结束");
                            signUpBt.setVisibility(View.VISIBLE);
                        } else {//已结束未评论
                            evaluateBt.setVisibility(View.GONE);
                            signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                            signUpBt.setTextColor(Color.parseColor("#AAAAAA"));
                            signUpBt.setText("活动已结束");
                            signUpBt.setVisibility(View.VISIBLE);
                        }
                    }
                    signBt.setVisibility(View.GONE);
                    signUpBtLayout.setVisibility(View.GONE);
                    match_share.setVisibility(View.GONE);
                    tv_accomplish.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    scoreLayout.setVisibility(View.VISIBLE);
                    activitiesBaseLayout.setVisibility(View.VISIBLE);
                    introduceLayout.setVisibility(View.GONE);
                    scoreText.setText(activityModel.getScore() + "分");
                    // Collects, in reply order, the first four users whose record is non-null.
                    // With users A (no record), B, C, D, E and F, the list becomes B, C, D, E.
                    // resultData is cleared only when the reply has users, so an empty user list
                    // leaves the previous rows in place.
                    if (activityModel.getActivityUsers().size() > 0) {
                        resultData.clear();
                        for (int i = 0; i < activityModel.getActivityUsers().size(); i++) {
                            if (activityModel.getActivityUsers().get(i).getRecord() != null && resultData.size() < 4) {
                                resultData.add(activityModel.getActivityUsers().get(i));
                            }
                        }
                        resultListAdapter.notifyDataSetChanged();
                    }

                } else {
                    // For attendees, the button reads "已报名，查看详情" and baoming is "yes" when
                    // isBefore(start, now) is true, or when it is false but isBefore(end, now) is
                    // true. The sign_bt handler routes that label to the detail screen. When both
                    // calls are false, the button reads "活动已结束".
                    if (activityModel.isAttend()) {
                        if (DateFormatterUtil.isBefore(activityModel.getStartTime(), new Date())) {
                            signBt.setVisibility(View.GONE);
                            tv_sign_in.setVisibility(View.GONE);
                            signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                            signUpBt.setTextColor(Color.parseColor("#666666"));
                            signUpBt.setText("已报名，查看详情");
                            signUpBt.setVisibility(View.VISIBLE);
                            baoming = "yes";
                            signUpBtLayout.setVisibility(View.GONE);
                        } else {
                            if (DateFormatterUtil.isBefore(activityModel.getEndTime(), new Date())) {
                                signUpBtLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);
                                signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                                signUpBt.setTextColor(Color.parseColor("#666666"));
                                signUpBt.setText("已报名，查看详情");
                                baoming = "yes";
                                signUpBt.setVisibility(View.VISIBLE);
                                if ("ONLINE".equals(type) || "online".equals(type)) {//线上
                                    signBt.setVisibility(View.GONE);
                                } else {//线下或者全部
                                    signBt.setVisibility(View.GONE);
                                }
                            } else {
                                tv_accomplish.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                                introduceLayout.setVisibility(View.GONE);
                                signBt.setVisibility(View.GONE);
                                signUpBtLayout.setVisibility(View.GONE);
                                signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                                signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                signUpBt.setText("活动已结束");
                                signUpBt.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // For non-attendees, while isBefore(start, now) is true, online and
                        // offline activities get the single "报名" button and "ALL" gets the
                        // two-button layout. A type matching none of these leaves signUpBt and
                        // signUpBtLayout as they were.
                        if (DateFormatterUtil.isBefore(activityModel.getStartTime(), new Date())) {
                            signBt.setVisibility(View.GONE);
                            tv_sign_in.setVisibility(View.GONE);
                            if ("ONLINE".equals(type) || "online".equals(type)) {//线上
                                signUpBt.setVisibility(View.VISIBLE);
                                signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                                signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                signUpBt.setText("报名");
                                baoming = "no";
                                signUpBtLayout.setVisibility(View.GONE);
                            } else if ("OFFLINE".equals(type) || "offline".equals(type)) {//线下
                                signUpBt.setVisibility(View.VISIBLE);
                                signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                                signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                signUpBt.setText("报名");
                                baoming = "no";
                                signUpBtLayout.setVisibility(View.GONE);
                            } else if ("ALL".equals(type)) {//线上和线下都有
                                signUpBt.setVisibility(View.GONE);
                                signUpBtLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When isBefore(end, now) is true, signUpBt is first made visible. An
                            // unrecognised type then skips all three type branches, so the button
                            // keeps the label and colours from the layout or an earlier load. When
                            // both calls are false, the button reads "活动已结束" and sharing is
                            // hidden.
                            if (DateFormatterUtil.isBefore(activityModel.getEndTime(), new Date())) {
                                tv_progress_in.setVisibility(View.GONE);
                                signUpBtLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);
                                signBt.setVisibility(View.GONE);
                                signUpBt.setVisibility(View.VISIBLE);
                                if ("ONLINE".equals(type) || "online".equals(type)) {//线上
                                    signUpBtLayout.setVisibility(View.GONE);
                                    signUpBt.setVisibility(View.VISIBLE);
                                    signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                                    signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                    signUpBt.setText("报名");
                                    baoming = "no";
                                } else if ("OFFLINE".equals(type) || "offline".equals(type)) {//线下
                                    signUpBtLayout.setVisibility(View.GONE);
                                    signUpBt.setVisibility(View.VISIBLE);
                                    signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                                    signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                    signUpBt.setText("报名");
                                    baoming = "no";
                                } else if ("ALL".equals(type)) {//线上和线下都有
                                    signUpBtLayout.setVisibility(View.VISIBLE);
                                    signUpBt.setVisibility(View.GONE);
                                }
                            } else {
                                tv_accomplish.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                                introduceLayout.setVisibility(View.GONE);
                                signUpBtLayout.setVisibility(View.GONE);
                                signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                                signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                signUpBt.setText("活动已结束");
                                signUpBt.setVisibility(View.VISIBLE);
                                match_share.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Shows up to five content images. With seven images only the first five load.
                    // With two, only img_1 and img_2 are made visible and the other three keep
                    // their previous visibility, which is why onRestart hides all five first. This
                    // loop and the sign-in state below run only for activities that are neither
                    // cancelled nor complete.
                    for (int i = 0; i < (activityModel.getContentImages().size() > 5 ? 5 : activityModel.getContentImages().size()); i++) {
                        imgs.get(i).setVisibility(View.VISIBLE);
                        Glide.with(GroupActivitiesDetailActivity.this).load(activityModel.getContentImages().get(i).getImageUrl()).into(imgs.get(i));
                    }
                    // The sign-in button's label and background follow the viewer's own activity
                    // record. With no record they keep their previous look.
                    if (activityModel.getCurrentRunActivityUser() != null) {
                        if (activityModel.getCurrentRunActivityUser().isSignIn()) {
                            signBt.setText("已签到");
                            signBt.setBackgroundResource(R.drawable.button_gray);
                        } else {
                            signBt.setText("签到");
                            signBt.setBackgroundResource(R.drawable.button_yellow);
                        }
                    }
                }
                // A non-member reply leaves role at its earlier value. Because the menu code reads
                // role only when isTourist is false, that older value is not used there.
                if (activityModel.getRunGroupUser() != null) {
                    isTourist = false;
                    role = activityModel.getRunGroupUser().getRole();
                } else {
                    isTourist = true;
                }
                lookers.clear();
                // Takes the avatars of at most the first three activity users, so five users give
                // three and two give two. Each of those users must have a non-null getUser(), or a
                // NullPointerException ends the callback here.
                for (int i = 0; i < (activityModel.getActivityUsers().size() > 3 ? 3 : activityModel.getActivityUsers().size()); i++) {
                    OnLookersModel onLookersModel = new OnLookersModel();
                    onLookersModel.setImageUrl(activityModel.getActivityUsers().get(i).getUser().getImageUrl());
                    lookers.add(onLookersModel);
                }
                onlookersView.setData(lookers);
                // Both counters show the reply's sign-up number, not the size of the user list.
                applicantsNum.setText(activityModel.getSignNumber() + "");
                tv_sign_num.setText(activityModel.getSignNumber() + "人 报名");
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage("加载失败");
            }
        });
    }

    /**
     * Same as loadData, but requested by activity id alone; it runs when the screen was opened
     * without a group id. The two copies differ in the type labels and the image loader, and
     * must otherwise be kept in step by hand.
     */
    private void loaDataNoGroupId() {
        // From here the flow matches loadData, but the reply alone supplies the group id, which is
        // copied into runGroupId below.
        RunActivityDetailModel.RunActivitiesDetails(aid).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                runActivityDetailModel = (RunActivityDetailModel) args.get(0);
                final ActivityModel activityModel = runActivityDetailModel.getActivity();
                am = activityModel;
                ImageViewAdapter.adapt(iv_photo, activityModel.getImageUrl(), R.drawable.ic_default_event, false);
                tv_name.setText(activityModel.getName());
                groupNameText.setText(activityModel.getRunGroup().getName());
                runGroupId = activityModel.getRunGroupId();
                if (activityModel.getLocation() != null && !"".equals(activityModel.getLocation())) {
                    addressText.setText(activityModel.getLocation());
                } else {
                    addressText.setText("自行安排");
                }
                activityType = activityModel.getType();
                try {
                    if (DateFormatterUtil.isSameDayOfMillis(activityModel.getStartTime(), activityModel.getEndTime())) {
                        timeText.setText(activityModel.getStartTime().substring(0, activityModel.getStartTime().indexOf(" ")) + " " + activityModel.getStartTime().substring(activityModel.getStartTime().indexOf(" "), activityModel.getStartTime().length()) + "~" + activityModel.getEndTime().substring(activityModel.getEndTime().indexOf(" "), activityModel.getEndTime().length()));
                    } else {
                        timeText.setText(activityModel.getStartTime().substring(0, activityModel.getStartTime().indexOf(" ")) + "~" + activityModel.getEndTime().substring(0, activityModel.getEndTime().indexOf(" ")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    timeText.setText(datePart(activityModel.getStartTime()) + "~" + datePart(activityModel.getEndTime()));
                }
                contentText.setText(activityModel.getContent());
                openStatus = activityModel.getOpenStatus();
                eventModel = new EventModel();
                eventModel.setShareUrl(activityModel.getShareUrl());
                eventModel.setShareDescription(activityModel.getShareDescription());
                eventModel.setShareTitle(activityModel.getShareTitle());
                eventModel.setLogoImageUrl(activityModel.getShareImageUrl());
                if (activityModel.getRunGroupUser() != null) {
                    isJoin = true;
                    tagLayout_2.setVisibility(View.GONE);
                    if (activityModel.getRunGroupUser().getRole() == 0) {
                        tagLayout_4.setVisibility(View.GONE);
                    } else {
                        tagLayout_4.setVisibility(View.VISIBLE);
                    }
                } else {
                    isJoin = false;
                    tagLayout_2.setVisibility(View.VISIBLE);
                }
                if (activityModel.isFollow()) {
                    isFollow = true;
                    match_collect.setImageResource(R.drawable.ic_follow);
                } else {
                    isFollow = false;
                    match_collect.setImageResource(R.drawable.ic_collection_img);
                }
                type = activityModel.getType();
                // Here the matching type label is shown and the other is hidden. For any other
                // type, both labels keep their previous visibility.
                if ("ONLINE".equals(type) || "online".equals(type)) {
                    event_online.setVisibility(View.VISIBLE);
                    event_offline.setVisibility(View.GONE);
                    attendType = "ONLINE";
                } else if ("OFFLINE".equals(type) || "offline".equals(type)) {
                    event_online.setVisibility(View.GONE);
                    event_offline.setVisibility(View.VISIBLE);
                    attendType = "OFFLINE";
                }
                status = activityModel.getStatus();
                // As in loadData, the cancelled branch here hides the sign-up button.
                if ("CANCELED".equals(status) || "canceled".equals(status)) {
                    tv_cancel.setVisibility(View.VISIBLE);
                    activitiesBaseLayout.setVisibility(View.VISIBLE);
                    introduceLayout.setVisibility(View.GONE);
                    signBt.setVisibility(View.GONE);
                    signUpBtLayout.setVisibility(View.GONE);
                    signUpBt.setVisibility(View.GONE);
                    signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                    signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                    signUpBt.setText("报名");
                    baoming = "no";
                    match_share.setVisibility(View.GONE);
                    scoreLayout.setVisibility(View.GONE);
                    scoreText.setText(activityModel.getScore() + "分");
                    if (activityModel.isAttend()) {
                        if (activityModel.isCommented()) {
                            evaluateBt.setVisibility(View.GONE);
                        } else {
                            evaluateBt.setVisibility(View.GONE);
                        }
                    }
                } else if ("COMPLETE".equals(status)) {//活动已结束
                    if (activityModel.isAttend()) {
                        if (activityModel.isCommented()) {//已结束且已评论
                            evaluateBt.setVisibility(View.GONE);
                            signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                            signUpBt.setTextColor(Color.parseColor("#AAAAAA"));
                            signUpBt.setText("活动已结束");
                            signUpBt.setVisibility(View.VISIBLE);
                        } else {//已结束未评论
                            evaluateBt.setVisibility(View.GONE);
                            signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                            signUpBt.setTextColor(Color.parseColor("#AAAAAA"));
                            signUpBt.setText("活动已结束");
                            signUpBt.setVisibility(View.VISIBLE);
                        }
                    }
                    signBt.setVisibility(View.GONE);
                    signUpBtLayout.setVisibility(View.GONE);
                    tv_accomplish.setVisibility(View.GONE);
                    match_share.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    scoreLayout.setVisibility(View.VISIBLE);
                    activitiesBaseLayout.setVisibility(View.VISIBLE);
                    introduceLayout.setVisibility(View.GONE);
                    scoreText.setText(activityModel.getScore() + "分");
                    if (activityModel.getActivityUsers().size() > 0) {
                        resultData.clear();
                        for (int i = 0; i < activityModel.getActivityUsers().size(); i++) {
                            if (activityModel.getActivityUsers().get(i).getRecord() != null && resultData.size() < 4) {
                                resultData.add(activityModel.getActivityUsers().get(i));
                            }
                        }
                        resultListAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (activityModel.isAttend()) {
                        if (DateFormatterUtil.isBefore(activityModel.getStartTime(), new Date())) {
                            signBt.setVisibility(View.GONE);
                            tv_sign_in.setVisibility(View.GONE);
                            signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                            signUpBt.setTextColor(Color.parseColor("#666666"));
                            signUpBt.setText("已报名，查看详情");
                            signUpBt.setVisibility(View.VISIBLE);
                            baoming = "yes";
                            signUpBtLayout.setVisibility(View.GONE);
                        } else {
                            if (DateFormatterUtil.isBefore(activityModel.getEndTime(), new Date())) {
                                signUpBtLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);
                                signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                                signUpBt.setTextColor(Color.parseColor("#666666"));
                                signUpBt.setText("已报名，查看详情");
                                baoming = "yes";
                                signUpBt.setVisibility(View.VISIBLE);
                                if ("ONLINE".equals(type) || "online".equals(type)) {//线上
                                    signBt.setVisibility(View.GONE);
                                } else {//线下或者全部
                                    signBt.setVisibility(View.GONE);
                                }
                            } else {
                                tv_accomplish.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                                introduceLayout.setVisibility(View.GONE);
                                signBt.setVisibility(View.GONE);
                                signUpBtLayout.setVisibility(View.GONE);
                                signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                                signUpBt.setTextColor(Color.parseColor("#AAAAAA"));
                                signUpBt.setText("活动已结束");
                                signUpBt.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (DateFormatterUtil.isBefore(activityModel.getStartTime(), new Date())) {
                            signBt.setVisibility(View.GONE);
                            tv_sign_in.setVisibility(View.GONE);
                            if ("ONLINE".equals(type) || "online".equals(type)) {//线上
                                signUpBt.setVisibility(View.VISIBLE);
                                signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                                signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                signUpBt.setText("报名");
                                baoming = "no";
                                signUpBtLayout.setVisibility(View.GONE);
                            } else if ("OFFLINE".equals(type) || "offline".equals(type)) {//线下
                                signUpBt.setVisibility(View.VISIBLE);
                                signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                                signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                signUpBt.setText("报名");
                                baoming = "no";
                                signUpBtLayout.setVisibility(View.GONE);
                            } else if ("ALL".equals(type)) {//线上和线下都有
                                signUpBt.setVisibility(View.GONE);
                                signUpBtLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // As in loadData, only ALL gets the separate online and offline
                            // layout with the single button hidden. Every other type keeps the
                            // single 报名 button.
                            if (DateFormatterUtil.isBefore(activityModel.getEndTime(), new Date())) {
                                tv_progress_in.setVisibility(View.GONE);
                                signUpBtLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);
                                signBt.setVisibility(View.GONE);
                                signUpBt.setVisibility(View.VISIBLE);
                                // The "报名" label and orange colours are applied before the type
                                // check, so for "ALL" they go onto a button that is then hidden.
                                signUpBt.setBackgroundColor(Color.parseColor("#FF9936"));
                                signUpBt.setTextColor(Color.parseColor("#FFFFFF"));
                                signUpBt.setText("报名");
                                baoming = "no";
                                if ("ONLINE".equals(type) || "online".equals(type)) {//线上
                                    signUpBtLayout.setVisibility(View.GONE);
                                    signUpBt.setVisibility(View.VISIBLE);
                                } else if ("OFFLINE".equals(type) || "offline".equals(type)) {//线下
                                    signUpBtLayout.setVisibility(View.GONE);
                                    signUpBt.setVisibility(View.VISIBLE);
                                } else if ("ALL".equals(type)) {//线上和线下都有
                                    signUpBtLayout.setVisibility(View.VISIBLE);
                                    signUpBt.setVisibility(View.GONE);
                                }
                            } else {
                                tv_accomplish.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                                introduceLayout.setVisibility(View.GONE);
                                signBt.setVisibility(View.GONE);
                                signUpBtLayout.setVisibility(View.GONE);
                                signUpBt.setBackgroundColor(Color.parseColor("#E5E5E5"));
                                signUpBt.setTextColor(Color.parseColor("#AAAAAA"));
                                signUpBt.setText("活动已结束");
                                signUpBt.setVisibility(View.VISIBLE);
                                match_share.setVisibility(View.GONE);
                            }
                        }
                    }
                    for (int i = 0; i < (activityModel.getContentImages().size() > 5 ? 5 : activityModel.getContentImages().size()); i++) {
                        imgs.get(i).setVisibility(View.VISIBLE);
                        ImageViewAdapter.adapt(imgs.get(i), activityModel.getContentImages().get(i).getImageUrl(), R.drawable.ic_default_event, true);
                    }
                    if (activityModel.getCurrentRunActivityUser() != null) {
                        if (activityModel.getCurrentRunActivityUser().isSignIn()) {
                            signBt.setText("已签到");
                            signBt.setBackgroundResource(R.drawable.button_gray);
                        } else {
                            signBt.setText("签到");
                            signBt.setBackgroundResource(R.drawable.button_yellow);
                        }
                    }
                }
                if (activityModel.getRunGroupUser() != null) {
                    isTourist = false;
                    role = activityModel.getRunGroupUser().getRole();
                } else {
                    isTourist = true;
                }
                lookers.clear();
                for (int i = 0; i < (activityModel.getActivityUsers().size() > 3 ? 3 : activityModel.getActivityUsers().size()); i++) {
                    OnLookersModel onLookersModel = new OnLookersModel();
                    onLookersModel.setImageUrl(activityModel.getActivityUsers().get(i).getUser().getImageUrl());
                    lookers.add(onLookersModel);
                }
                onlookersView.setData(lookers);
                applicantsNum.setText(activityModel.getSignNumber() + "");
                tv_sign_num.setText(activityModel.getSignNumber() + "人 报名");
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage("加载失败");
            }
        });
    }

    /**
     * Dispatches on the tapped view's id. Handlers that launch screens pass runGroupId and aid as
     * they stand at tap time, so before the first successful load they send the intent values. For
     * the cases that don't check it, runActivityDetailModel may still be null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match_back:
                finish();
                break;
            // Builds the menu for the viewer. Tourists and role 0 get only "举报活动". Roles 1 and 2
            // get "取消活动", unless the status is cancelled, and then "编辑活动". Any other member role
            // gets an empty menu. For example, role 2 with status "CANCELED" shows only "编辑活动".
            case R.id.match_share:
                selectData.clear();
                if (isTourist) {
                    selectData.add("举报活动");
                } else {
                    if (role == 0) {
                        selectData.add("举报活动");
                    } else if (role == 1) {
                        if (!"CANCELED".equals(status) && !"canceled".equals(status)) {
                            selectData.add("取消活动");
                        }
                        selectData.add("编辑活动");
                    } else if (role == 2) {
                        if (!"CANCELED".equals(status) && !"canceled".equals(status)) {
                            selectData.add("取消活动");
                        }
                        selectData.add("编辑活动");
                    }
                }
                selectPopupWindow.setSelectData(selectData);
                selectPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Opens the results screen with the whole reply, which is still null if no load has
            // succeeded.
            case R.id.result_layout:
                Intent intent = new Intent(this, ActivitiesResultActivity.class);
                intent.putExtra("model", runActivityDetailModel);
                intent.putExtra("id", runGroupId);
                intent.putExtra("activityId", aid);
                ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent);
                break;
            // isFollow changes only when a follow or unfollow reply reports success, so until then
            // every tap sends the same request again.
            case R.id.match_collect:
                if (isFollow) {
                    unfollow("RUN_ACTIVITY", aid, runGroupId);
                } else {
                    follow("RUN_ACTIVITY", aid, runGroupId);
                }
                break;
            // Signs in with the current ids. The button turns grey only after a successful reply.
            case R.id.btn_signed_on:
                signActivities(runGroupId, aid);
                break;
            // Passes the type "RUN_ACTIVITY", both ids and the whole reply to the evaluation
            // screen.
            case R.id.btn_evaluate: {
                MobclickAgent.onEvent(this, "runActivitiesDetail_evaluate");
                Intent intent7 = new Intent(this, EvaluateActivitiesActivity.class);
                intent7.putExtra("type", "RUN_ACTIVITY");
                intent7.putExtra("id", runGroupId);
                intent7.putExtra("activityId", aid);
                intent7.putExtra("model", runActivityDetailModel);
                ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent7);
                break;
            }
            // Needs the reply for the group's name, image and reward count, so the tap does
            // nothing before a load succeeds.
            case R.id.l_tag1:
                if (runActivityDetailModel == null) {
                    break;
                }
                Intent intent3 = new Intent(this, RewardRungroupActivity.class);
                intent3.putExtra("id", runGroupId);
                intent3.putExtra("model", runActivityDetailModel.getActivity().getRunGroup());
                intent3.putExtra("name", runActivityDetailModel.getActivity().getRunGroup().getName());
                intent3.putExtra("imageUrl", runActivityDetailModel.getActivity().getRunGroup().getImageUrl());
                intent3.putExtra("rewardCount", runActivityDetailModel.getActivity().getRunGroup().getRewardCount());
                intent3.putExtra("type", 1);
                ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent3);
                break;
            // Members get a message instead of the join screen. isJoin stays false until a load
            // says otherwise, so an early tap opens the join screen with the intent's group id, or
            // 0 when none was given.
            case R.id.l_tag2:
                if (isJoin) {
                    DialogUtil.showMessage("您已经是该跑团成员");
                } else {
                    Intent intent2 = new Intent(this, JoinRunGroupActivity.class);
                    intent2.putExtra("id", runGroupId);
                    ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent2);
                }
                break;
            // The analytics event is sent even when the share popup does not open because
            // eventModel is still null.
            case R.id.l_tag3:
                MobclickAgent.onEvent(this, "run_share");
                if (eventModel == null) {
                    break;
                }
                share(v);
                break;
            // Opens the activity editor with "flag" 1 and the activity model. A load makes
            // tagLayout_4 visible only for members whose role is not 0.
            case R.id.l_tag4:
                if (runActivityDetailModel == null) {
                    break;
                }
                Intent intent9 = new Intent(this, CreateActivitiesActivity.class);
                intent9.putExtra("flag", 1);
                intent9.putExtra("model", runActivityDetailModel.getActivity());
                ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent9);
                break;
            // Expands or collapses the details block: tapping acticity_data_layout flips
            // acticity_data between visible and gone.
            case R.id.acticity_data_layout:
                if (activityData.getVisibility() == View.VISIBLE) {
                    activityData.setVisibility(View.GONE);
                } else {
                    activityData.setVisibility(View.VISIBLE);
                }
                break;
            // Passes role as last set by a member reply, or 0 if no load has marked the viewer as
            // a member.
            case R.id.member_layout:
                Intent intent1 = new Intent(this, ActivitiesApplicantsActivity.class);
                intent1.putExtra("id", runGroupId);
                intent1.putExtra("activityId", aid);
                intent1.putExtra("role", role);
                ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent1);
                break;
            case R.id.score_layout:
                Intent intent8 = new Intent(this, EvaluateDetailActivity.class);
                intent8.putExtra("type", "RUN_ACTIVITY");
                intent8.putExtra("id", runGroupId);
                intent8.putExtra("activityId", aid);
                ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent8);
                break;
            case R.id.sign_bt:
                MobclickAgent.onEvent(this, "runActivitiesDetail_enter");
                // This button signs up as online for an online activity, and as offline otherwise.
                attendType = ("ONLINE".equals(type) || "online".equals(type)) ? "ONLINE" : "OFFLINE";
                // The branch is picked from the button label that the load set; the detail screen
                // opens only when the loaded activity shows the user as signed up. If the
                // "报名" text set in the load callbacks changes without this check changing, no
                // tap reaches sign-up.
                if (signUpBt.getText().equals("报名")) {
                    Intent intent6 = new Intent(this, SignUpActivity.class);
                    intent6.putExtra("type", attendType);
                    intent6.putExtra("id", runGroupId);
                    intent6.putExtra("activityId", aid);
                    intent6.putExtra("model", runActivityDetailModel);
                    // Same gate as the two-button handlers: openStatus 0 opens the sign-up screen
                    // for anyone, and any other value refuses tourists with a message.
                    if (openStatus == 0) {
                        ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent6);
                    } else {
                        if (isTourist) {
                            DialogUtil.showMessage("该活动只对跑团成员开放");
                        } else {
                            ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent6);
                        }
                    }
                } else if (am != null && am.isAttend()) {
                    Intent intent7 = new Intent(this, BaomingDetailActivity.class);
                    intent7.putExtra("model", am);
                    intent7.putExtra("id", runGroupId);
                    intent7.putExtra("activityId", aid);
                    intent7.putExtra("runActivityDetailModel", runActivityDetailModel);
                    ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent7);
                }
                break;
            // Offline sign-up from the two-button layout that the load shows for "ALL" activities.
            // Open activities go straight to SignUpActivity, and restricted ones only for members.
            case R.id.sign_offline:
                MobclickAgent.onEvent(this, "runActivitiesDetail_enter");
                attendType = "OFFLINE";
                Intent intent5 = new Intent(this, SignUpActivity.class);
                intent5.putExtra("type", attendType);
                intent5.putExtra("id", runGroupId);
                intent5.putExtra("activityId", aid);
                intent5.putExtra("model", runActivityDetailModel);
                if (openStatus == 0) {
                    ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent5);
                } else {
                    if (isTourist) {
                        DialogUtil.showMessage("该活动只对跑团成员开放");
                    } else {
                        ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent5);
                    }
                }
                break;
            // Online counterpart of the offline handler, with the same openStatus and membership
            // gate.
            case R.id.sign_online:
                MobclickAgent.onEvent(this, "runActivitiesDetail_enter");
                attendType = "ONLINE";
                Intent intent4 = new Intent(this, SignUpActivity.class);
                intent4.putExtra("type", attendType);
                intent4.putExtra("id", runGroupId);
                intent4.putExtra("activityId", aid);
                intent4.putExtra("model", runActivityDetailModel);
                if (openStatus == 0) {
                    ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent4);
                } else {
                    if (isTourist) {
                        DialogUtil.showMessage("该活动只对跑团成员开放");
                    } else {
                        ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent4);
                    }
                }
                break;
        }
    }

    /**
     * Receives the label chosen in selectPopupWindow. The cases match the strings added in
     * onClick, so any other label does nothing.
     */
    @Override
    public void resultString(String result) {
        switch (result) {
            case "举报活动":
                // Only a confirmed, non-empty text sends a report; cancelling or confirming blank
                // text closes the dialog without a request. The 1L target id given to the dialog
                // is not what gets reported, because the report uses runGroupId and aid.
                EditPopWindow editPopWindow = new EditPopWindow(this, R.style.InfoDialog, "请输入举报内容", 1L, "举报活动", new EditPopWindow.EditDialogResult() {
                    @Override
                    public void editResult(Long targetId, boolean isConfirm, String data) {
                        if (isConfirm) {
                            if (data != null && !"".equals(data)) {
                                reportActivities(runGroupId, aid, "RUN_ACTIVITY", data);
                            }
                        }

                    }
                });
                editPopWindow.show();
                break;
            // This entry is offered only when isTourist is false, which only a successful load
            // sets, so runActivityDetailModel is non-null here.
            case "编辑活动":
                Intent intent7 = new Intent(this, CreateActivitiesActivity.class);
                intent7.putExtra("type", activityType);
                intent7.putExtra("id", runGroupId);
                intent7.putExtra("model", runActivityDetailModel.getActivity());
                ViewUtil.startActivity(GroupActivitiesDetailActivity.this, intent7);
                break;
            // Cancels through deleteActivities. On success only status changes, so the views stay
            // as they are until the next reload.
            case "取消活动":
                deleteActivities(runGroupId, aid);
                break;
        }
    }

    /**
     * The reply is held in a local variable that shadows the field, so a sign-in never replaces
     * the loaded detail. On failure the button keeps its label and nothing is shown.
     */
    private void signActivities(long id, long aid) {
        RunActivityDetailModel.signActivities(id, aid).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                RunActivityDetailModel runActivityDetailModel = (RunActivityDetailModel) args.get(0);
                if (runActivityDetailModel.isSuccess()) {
                    signBt.setText("已签到");
                    signBt.setBackgroundResource(R.drawable.button_gray);
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }

    /**
     * Marks the activity as followed. The icon, the flag and the message change together, and only
     * when the reply reports success.
     */
    private void follow(String type, long activityId, long runGroupId) {
        CollectionModel.Collection(type, activityId, runGroupId).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                CollectionModel collectionModel = (CollectionModel) args.get(0);
                if (collectionModel.isSuccess()) {
                    match_collect.setImageResource(R.drawable.ic_follow);
                    isFollow = true;
                    DialogUtil.showMessage("收藏成功");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }

    /**
     * Reverse of follow, with the same success-only update of the icon, the flag and the message.
     */
    private void unfollow(String type, long activityId, long runGroupId) {
        CollectionModel.unCollection(type, activityId, runGroupId).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                CollectionModel collectionModel = (CollectionModel) args.get(0);
                if (collectionModel.isSuccess()) {
                    match_collect.setImageResource(R.drawable.ic_collection_img);
                    isFollow = false;
                    DialogUtil.showMessage("取消收藏");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }

    /**
     * Sends the report text with the type "RUN_ACTIVITY". The viewer hears back only on success,
     * and a failure shows nothing.
     */
    private void reportActivities(long runGroupId, long activityId, String type, String reason) {
        ReportModel.reportsActivities(runGroupId, activityId, type, reason).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                ReportModel reportModel = (ReportModel) args.get(0);
                if (reportModel.isSuccess()) {
                    DialogUtil.showMessage("举报成功");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }

    /**
     * Asks the server to cancel the activity. On success the message shows and status becomes
     * "CANCELED", which removes the cancel entry from the next menu built in onClick.
     */
    private void deleteActivities(long id, long activityId) {
        RunActivityDetailModel.deleteActivities(id, activityId).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                RunActivityDetailModel runActivityDetailModel = (RunActivityDetailModel) args.get(0);
                if (runActivityDetailModel.isSuccess()) {
                    DialogUtil.showMessage("取消成功");
                    status = "CANCELED";
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }

    /**
     * Returns the text before the first space, or the whole string when there is none, so "D T"
     * gives "D" and "D" gives "D". A null time throws NullPointerException, which escapes the
     * catch block in the load callbacks that call this.
     */
    private static String datePart(String time) {
        int index = time.indexOf(" ");
        return index < 0 ? time : time.substring(0, index);
    }

    /**
     * Each call builds a new popup whose listener reads the sharePopupWindow field, so a tap
     * dismisses the latest popup. The four share targets pass the current eventModel to ShareUtil
     * with that platform's name. Only share_copy reaches the clipboard branch, which puts
     * eventModel's share URL on the clipboard as plain text. Every tap, including share_cancel,
     * ends with the dismiss call.
     */
    private void share(View v) {
        sharePopupWindow = new SharePopupWindow(this, new CallBackPostDetailListener() {
            @Override
            public void onclick(View v) {
                int id = v.getId();
                if (id == R.id.share_weibo) {
                    ShareUtil.showShare(GroupActivitiesDetailActivity.this, eventModel, SinaWeibo.NAME);
                } else if (id == R.id.share_qq) {
                    ShareUtil.showShare(GroupActivitiesDetailActivity.this, eventModel, QQ.NAME);
                } else if (id == R.id.share_weixin) {
                    ShareUtil.showShare(GroupActivitiesDetailActivity.this, eventModel, Wechat.NAME);
                } else if (id == R.id.share_pengyouquan) {
                    ShareUtil.showShare(GroupActivitiesDetailActivity.this, eventModel, WechatMoments.NAME);
                } else if (id != R.id.share_cancel && id == R.id.share_copy) {
                    ClipboardManager myClipboard;
                    myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = eventModel.getShareUrl();
                    ClipData myClip = ClipData.newPlainText("text", text);
                    myClipboard.setPrimaryClip(myClip);
                    DialogUtil.showMessage("已复制到粘贴板");
                }
                sharePopupWindow.dismiss();

            }
        });
        // showAtLocation uses v only to find the window the popup attaches to, and places the
        // popup at that window's bottom.
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives com.seldeno.rewardactivities while this screen is alive; it is registered in
     * onCreate.
     */
    public class RewardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Logger.e("RewardReceiver", "RewardReceiver");
            // Shows the popup with its default title and content. The new popup replaces the
            // field, so the listener created with it dismisses it. groupNameText only supplies the
            // window to attach to.
            rewardPopupWindow = new RewardPopupWindow(GroupActivitiesDetailActivity.this, new CallBackPostDetailListener() {
                @Override
                public void onclick(View view) {
                    rewardPopupWindow.dismiss();
                }
            });
            rewardPopupWindow.showAtLocation(groupNameText, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Receives com.seldeno.attendactivities while this screen is alive; it is registered in
     * onCreate.
     */
    public class AttendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Logger.e("RewardReceiver", "RewardReceiver");
            // Same popup as in the reward receiver, but the sign-up success title and message are
            // set before it is shown.
            rewardPopupWindow = new RewardPopupWindow(GroupActivitiesDetailActivity.this, new CallBackPostDetailListener() {
                @Override
                public void onclick(View view) {
                    rewardPopupWindow.dismiss();
                }
            });
            rewardPopupWindow.setTitleAndContent("报名成功", "您已成功报名,请提前安排好时间,期待您的参与!");
            rewardPopupWindow.showAtLocation(groupNameText, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides all five content images first, because a load only turns image views on. Without
        // this, a reply with fewer images would leave older ones showing.
        for (int i = 0; i < 5; i++) {
            imgs.get(i).setVisibility(View.GONE);
        }
        // The load callbacks replace runGroupId with the group id from the reply, so once any load
        // has succeeded this reloads through loadData; until then it uses the group-less request.
        if (runGroupId == 0) {
            loaDataNoGroupId();
        } else {
            loadData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Ends the broadcast window opened in onCreate; after these two calls neither receiver creates
     * popups.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(attendReceiver);
    }
}
