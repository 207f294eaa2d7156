/*
 * Shows one run-group challenge. onCreate reads the group id and the challenge id (aid) from the
 * Intent and asks ChallengeDetailModel for the details, either by both ids or by aid alone. The
 * done callback fills the text views, the first three applicants and the status-dependent buttons.
 * The loaded model, the ids and the progress counters stay in fields that onClick later hands to
 * the sign-up, progress, applicants, edit and running screens. Collect toggling goes through
 * CollectionModel, and a broadcast receiver that lives from onCreate to onDestroy shows a popup
 * after sign-up.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.DateUtil;
import com.seldeno.android.util.Logger;
import com.seldeno.android.view.ImageViewAdapter;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.run.activity.CountdownActivity;
import com.seldeno.mls.rungroup.adapter.ChallengeApplicantsAdapter;
import com.seldeno.mls.rungroup.model.ActivityUserModel;
import com.seldeno.mls.rungroup.model.ChallengeDetailModel;
import com.seldeno.mls.rungroup.model.CollectionModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.ListViewForScrollView;
import com.seldeno.mls.view.RewardPopupWindow;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.SharePopupWindow;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so that onClick can route taps by view id, and
 * SelectPopupWindow.SelectDataResult so that it can receive the text picked in resultString.
 */
public class GroupChallengeDetailActivity extends Activity implements View.OnClickListener, SelectPopupWindow.SelectDataResult {
    private TextView challengeName;
    private TextView groupName;
    private TextView kmText;
    private TextView timeText;
    private TextView depositText;
    private TextView allMoneyText;
    private TextView startTimeText;
    private TextView applicantsNumText;
    private TextView tv_progress;
    private RelativeLayout progressLayout;

    private TextView statusText;
    private TextView deposit_formula_text;
    private Button signBt;
    private Button startBt;
    private SelectPopupWindow selectPopupWindow;
    private List<String> selectData = new ArrayList<>();
    private CircleImageView groupImage;
    private LinearLayout signLayout;
    private LinearLayout editLayout;
    /**
     * Both loaders use this shared formatter to parse the challenge start and end strings. Text
     * that does not match yyyy-MM-dd HH:mm:ss throws ParseException, which leaves the dates null
     * and skips the time-based status block.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Backing list of ChallengeApplicantsAdapter. The loaders clear and refill it in place, so the
     * adapter keeps the same list object and notifyDataSetChanged is enough to redraw.
     */
    private List<ActivityUserModel> data = new ArrayList<>();
    private ChallengeApplicantsAdapter challengeApplicantsAdapter;
    private ImageView share_view;
    private ImageView match_collect;
    private SharePopupWindow sharePopupWindow;
    private ListViewForScrollView listView;
    /**
     * Rebuilt on every share tap from the loaded challenge. The share popup callback reads it, so
     * it has to be set before the popup is shown.
     */
    private EventModel eventModel;
    /**
     * Null until a detail request succeeds. share and the sign branch check it before use, while
     * the edit and start branches read it directly.
     */
    private ChallengeDetailModel runChallengeActivityModel;
    /**
     * Taken from the "id" extra and 0 when absent. When it is 0, challengeDetailNoGroupId later
     * fills it in from the loaded challenge.
     */
    private long groupId;
    /**
     * Taken from the "aid" extra. It is sent with every detail and collect request and forwarded
     * to the progress, applicants and sign-up screens.
     */
    private long aid;
    private long runGroupId; //跑团ID
    /**
     * Runs per week from the last load. It is shown in tv_progress and passed to
     * ChallengeProgressActivity.
     */
    private int frequency;
    /**
     * Copied from the activity user of the last load. It keeps its previous value (0 at first)
     * when the reply has no activity user.
     */
    private int completedCount;
    private long activityUserId;

    /**
     * Mirrors the collect state. It is set from the loaded model and then flipped only by a
     * successful follow or unfollow, so it decides which request the next tap on match_collect
     * sends.
     */
    private boolean isFollow = false;
    private RunActivityDetailModel runActivityDetailModel;
    /**
     * 0 hides the edit layout. Any other value shows it only while nobody has signed up.
     */
    private int role = 0;  // 用户角色
    private AttendReceiver attendReceiver;
    private IntentFilter attendFilter;
    /**
     * Kept in a field so that its own click listener can dismiss it.
     */
    private RewardPopupWindow rewardPopupWindow;
    /**
     * Details panel whose visibility is toggled by taps on acticity_data_layout.
     */
    private LinearLayout activityData;


    /**
     * initView must run before the share listener is set and before any request starts, because
     * the loader callbacks write straight into the bound views. Here only share_view is given this
     * activity as its click listener.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_challenge);
        MobclickAgent.onEvent(this, "challengeActivities_detail");

        groupId = getIntent().getLongExtra("id", 0);
        aid = getIntent().getLongExtra("aid", 0);
        initView();

        share_view.setOnClickListener(this);
        initData();
        // The group-scoped request runs only when both ids are nonzero. A nonzero groupId with aid
        // 0 starts no request at all.
        if (groupId != 0 && aid != 0) {
            challengeDetail(groupId, aid);
        }
        // With groupId 0, the aid-only request runs even if aid is also 0.
        if (groupId == 0) {
            challengeDetailNoGroupId(aid);
        }
        // Listens for the sign-up broadcast for as long as the activity exists. The matching
        // unregister is in onDestroy.
        attendReceiver = new AttendReceiver();
        attendFilter = new IntentFilter();
        attendFilter.addAction("com.seldeno.attendchallenge");
        registerReceiver(attendReceiver, attendFilter);
    }

    /**
     * Binds every view field, so it has to run before any loader callback or click handler touches
     * them.
     */
    private void initView() {
        share_view = (ImageView) findViewById(R.id.match_share);
        challengeName = (TextView) findViewById(R.id.challenge_name);
        groupName = (TextView) findViewById(R.id.group_name);
        kmText = (TextView) findViewById(R.id.tv_km);
        timeText = (TextView) findViewById(R.id.time_text);
        depositText = (TextView) findViewById(R.id.deposit_text);
        allMoneyText = (TextView) findViewById(R.id.all_money);
        startTimeText = (TextView) findViewById(R.id.start_time);
        applicantsNumText = (TextView) findViewById(R.id.applicants_num);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        match_collect = (ImageView) findViewById(R.id.match_collect);
        signBt = (Button) findViewById(R.id.sign);
        startBt = (Button) findViewById(R.id.start_bt);
        groupImage = (CircleImageView) findViewById(R.id.group_image);
        statusText = (TextView) findViewById(R.id.challenge_status);
        deposit_formula_text = (TextView) findViewById(R.id.deposit_formula_text);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        signLayout = (LinearLayout) findViewById(R.id.sign_layout);
        listView = (ListViewForScrollView) findViewById(R.id.user_list);
        activityData = (LinearLayout) findViewById(R.id.acticity_data);

        // The adapter is built over the data list, which the loaders later fill with at most three
        // applicants.
        challengeApplicantsAdapter = new ChallengeApplicantsAdapter(this, data);
        listView.setAdapter(challengeApplicantsAdapter);

    }

    private void initData() {
    }



    //分享
    private void share(View v) {
        // With no loaded challenge there is nothing to share, so a tap before the request finishes
        // does nothing.
        if (runChallengeActivityModel == null) {
            return;
        }
        // The four share fields are copied into a fresh EventModel on each tap, so a reload
        // between taps shows up in the next share.
        eventModel = new EventModel();
        eventModel.setShareUrl(runChallengeActivityModel.getShareUrl());
        System.out.print("URL地址" + runChallengeActivityModel.getShareUrl());
        eventModel.setShareDescription(runChallengeActivityModel.getShareDescription());
        System.out.print("描述地址" + runChallengeActivityModel.getShareDescription());
        eventModel.setShareTitle(runChallengeActivityModel.getShareTitle());
        System.out.print("标题地址" + runChallengeActivityModel.getShareTitle());
        eventModel.setLogoImageUrl(runChallengeActivityModel.getShareImageUrl());
        System.out.print("图片URL地址" + runChallengeActivityModel.getShareImageUrl());
        // The popup callback dispatches on the id of the tapped item. The four platform ids go to
        // ShareUtil.showShare with the ShareSDK platform name, share_copy uses the clipboard, and
        // share_cancel does nothing. Every branch, cancel included, then reaches dismiss.
        sharePopupWindow = new SharePopupWindow(this,
                new CallBackPostDetailListener() {
                    @SuppressWarnings("deprecation")
                    public void onclick(View v) {
                        int id = v.getId();
                        if (id == R.id.share_weibo) {
                            ShareUtil.showShare(GroupChallengeDetailActivity.this, eventModel, SinaWeibo.NAME);
                        } else if (id == R.id.share_qq) {
                            ShareUtil.showShare(GroupChallengeDetailActivity.this, eventModel, QQ.NAME);
                        } else if (id == R.id.share_weixin) {
                            ShareUtil.showShare(GroupChallengeDetailActivity.this, eventModel, Wechat.NAME);
                        } else if (id == R.id.share_pengyouquan) {
                            ShareUtil.showShare(GroupChallengeDetailActivity.this, eventModel, WechatMoments.NAME);
                        } else if (id == R.id.share_cancel) {
                        } else if (id == R.id.share_copy) {
                            // Only the share URL is copied, as plain text labelled "text". The
                            // title and description are left out.
                            ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            String text = eventModel.getShareUrl();
                            ClipData myClip = ClipData.newPlainText("text", text);
                            myClipboard.setPrimaryClip(myClip);
                            DialogUtil.showMessage("已复制到粘贴板");
                        }
                        sharePopupWindow.dismiss();
                    }
                });
        // Shown at the bottom of the window, using the tapped view as the anchor.
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. Ids that are not listed fall into default and are ignored.
        switch (v.getId()) {
            case R.id.match_back:
                finish();
                break;
            case R.id.match_share:// 分享
                MobclickAgent.onEvent(this, "run_share");
                share(v);
                break;
            case R.id.sign: //报名
                MobclickAgent.onEvent(this, "challengeActivities_enter");
                // The sign-up screen receives the whole loaded model plus both ids, so the tap is
                // dropped until a load has succeeded.
                if (runChallengeActivityModel == null) {
                    break;
                }
                Intent signIntent = new Intent(this, ChallengeSignUpActivity.class);
                signIntent.putExtra("model", runChallengeActivityModel);
                signIntent.putExtra("id", groupId);
                signIntent.putExtra("aid", aid);
                ViewUtil.startActivity(this, signIntent);
                break;
            case R.id.result_layout:// 查看结果
                // The result and member screens are started with no extras.
                Intent intent = new Intent(this, ActivitiesResultActivity.class);
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.match_collect: // 收藏
                // isFollow picks the request. The icon and the flag change only inside the success
                // callbacks of follow and unfollow.
                if (isFollow) {
                    unfollow("RUN_CHALLENGE_ACTIVITY", aid, groupId);
                } else {
                    follow("RUN_CHALLENGE_ACTIVITY", aid, groupId);
                }
                break;
            case R.id.acticity_data_layout: // 查看详情
                // Switches between VISIBLE and GONE. A panel that is INVISIBLE counts as not
                // visible and becomes VISIBLE.
                if (activityData.getVisibility() == View.VISIBLE) {
                    activityData.setVisibility(View.GONE);
                } else {
                    activityData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.member_layout: // 查看成员
                Intent intent1 = new Intent(this, ActivitiesApplicantsActivity.class);
                ViewUtil.startActivity(this, intent1);
                break;
            case R.id.progress_layout: // 查看进度
                // Passes the counters from the last finished load. If no load has finished, they
                // are still 0.
                Intent progressIntent = new Intent(this, ChallengeProgressActivity.class);
                progressIntent.putExtra("id", groupId);
                progressIntent.putExtra("aid", aid);
                progressIntent.putExtra("completedCount", completedCount);
                progressIntent.putExtra("frequency", frequency);
                progressIntent.putExtra("activityUserId", activityUserId);
                ViewUtil.startActivity(this, progressIntent);
                break;
            case R.id.applicants_layout: // 查看报名人群
                Intent applicantsIntent = new Intent(this, ChallengeApplicantsActivity.class);
                applicantsIntent.putExtra("id", groupId);
                applicantsIntent.putExtra("aid", aid);
                ViewUtil.startActivity(this, applicantsIntent);
                break;
            case R.id.edit_layout: // 跳转到编辑页面
                // Hands the loaded model to the editor as it is.
                Intent activityIntent = new Intent(this, CreateChallengeActivitiesActivity.class);
                activityIntent.putExtra("model", runChallengeActivityModel);
                ViewUtil.startActivity(this, activityIntent);
                break;
            case R.id.start_bt:
                // Starting is allowed only when the user has no run counted for today. The
                // challenge id, group id, daily distance, frequency and completed count are
                // written into MApplication's static fields, and the Intent carries no extras.
                if (runChallengeActivityModel.getActivityUser().getTodayDoneCount() == 0) {
                    MApplication.activityType = "RUN_CHALLENGE_ACTIVITY";
                    MApplication.activityId = runChallengeActivityModel.getId();
                    MApplication.runGroupId = runChallengeActivityModel.getRunGroup().getId();
                    MApplication.runPlanDistance = runChallengeActivityModel.getDailyKm();
                    MApplication.frequency = runChallengeActivityModel.getFrequency();
                    MApplication.completedCount = runChallengeActivityModel.getActivityUser().getCompletedCount();
                    // Only isGroupActivity waits for the GPS check. The other static fields above
                    // are written even when GPS is off and no screen opens.
                    if (SystemUtil.isGPSProvided(this)) {
                        MApplication.isGroupActivity = true;
                        Intent intent2 = new Intent(this, CountdownActivity.class);
                        ViewUtil.startActivity(this, intent2);
                    } else {
                        DialogUtil.showMessage("当前没有开启GPS定位");
                    }
                } else {
                    DialogUtil.showMessage("今日已完成,请明天再来");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the screen the same way as challengeDetail, with two differences. It also takes
     * groupId from the reply, and it loads the group image through ImageViewAdapter with
     * ic_default_event as the default.
     */
    private void challengeDetailNoGroupId(long aid) {
        // Looks the challenge up by aid alone. On error a message is shown and the screen keeps
        // its layout defaults.
        ChallengeDetailModel.challengeDetails(aid).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // The first argument of the done callback is the parsed ChallengeDetailModel.
                runChallengeActivityModel = (ChallengeDetailModel) arguments.get(0);
                // From here on groupId holds the reply's group id. When that id is nonzero,
                // onRestart reloads through challengeDetail with both ids.
                groupId = runChallengeActivityModel.getRunGroupId();
                challengeName.setText(runChallengeActivityModel.getName());
                groupName.setText(runChallengeActivityModel.getRunGroup().getName());
                kmText.setText(runChallengeActivityModel.getDailyKm() + "km");
                timeText.setText("一周" + runChallengeActivityModel.getFrequency() + "次");
                // The weekly deposit is the daily deposit times the runs per week. For example, 5
                // per day and frequency 3 shows "15元", and the formula line below reads
                // "(5元/天*3天)".
                depositText.setText(runChallengeActivityModel.getDailyDeposit() * runChallengeActivityModel.getFrequency() + "元");
                allMoneyText.setText(runChallengeActivityModel.getTotalDeposit() + "元");
                deposit_formula_text.setText("(" + runChallengeActivityModel.getDailyDeposit() + "元/天*" + runChallengeActivityModel.getFrequency() + "天)");
                // Keeps the text before the first space, which is the yyyy-MM-dd part of a
                // yyyy-MM-dd HH:mm:ss value. A start string without a space makes indexOf return
                // -1, and substring then throws.
                startTimeText.setText(runChallengeActivityModel.getStartTime().substring(0, runChallengeActivityModel.getStartTime().indexOf(" ")));
                applicantsNumText.setText(runChallengeActivityModel.getSignNumber() + "人报名");
                ImageViewAdapter.adapt(groupImage, runChallengeActivityModel.getRunGroup().getImageUrl(),
                        R.drawable.ic_default_event, true);

                // A parse failure is only printed. The dates then stay null and the status block
                // further down is skipped, leaving the buttons as they were.
                Date startDate = null;
                Date endDate = null;
                try {
                    startDate = dateFormat.parse(runChallengeActivityModel.getStartTime());
                    endDate = dateFormat.parse(runChallengeActivityModel.getEndTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only a signed-up user has an activity user, so the progress counters are
                // refreshed only in that case.
                if (runChallengeActivityModel.getActivityUser() != null) {
                    completedCount = runChallengeActivityModel.getActivityUser().getCompletedCount();
                    activityUserId = runChallengeActivityModel.getActivityUser().getId();
                }

                // When the reply has no current user, the edit layout keeps whatever visibility it
                // already had.
                if (runChallengeActivityModel.getCurrentUser() != null) {
                    // 创始人编辑活动
                    role = runChallengeActivityModel.getCurrentUser().getRole();
                    if (role == 0) {
                        // 普通成员没有编辑权限
                        editLayout.setVisibility(View.GONE);
                    } else if (runChallengeActivityModel.getSignNumber() == 0) {
                        // 创建者并且没有人报名签到
                        editLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 已有人签到不可以再修改活动
                        editLayout.setVisibility(View.GONE);
                    }

                }


                // The collect icon is set from the server state on every load, overwriting any
                // local toggle.
                isFollow = runChallengeActivityModel.isFollow();
                if (isFollow == true) {
                    match_collect.setImageResource(R.drawable.ic_follow);
                } else {
                    match_collect.setImageResource(R.drawable.ic_collection_img);
                }

                frequency = runChallengeActivityModel.getFrequency();
                // Shown as completed over frequency. For example, 2 runs out of 3 reads "2/3次".
                tv_progress.setText(completedCount + "/" + frequency + "次");

                // Only the first three applicants are shown. With 5 users the list gets indexes 0
                // to 2, and with 2 users it gets both.
                data.clear();
                for (int i = 0; i < (runChallengeActivityModel.getActivityUsers().size() > 3
                        ? 3 : runChallengeActivityModel.getActivityUsers().size()); i++) {
                    data.add(runChallengeActivityModel.getActivityUsers().get(i));
                }
                challengeApplicantsAdapter.notifyDataSetChanged();
                // The server status takes priority over the clock. COMPLETE and CANCELED hide the
                // sign and start buttons and the sign layout whatever the dates say, and any other
                // status falls through to the time window.
                if (runChallengeActivityModel.getStatus().equals("COMPLETE")) {
                    signBt.setVisibility(View.GONE);
                    startBt.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    statusText.setText("挑战已结束");
                } else if (runChallengeActivityModel.getStatus().equals("CANCELED")) {
                    signBt.setVisibility(View.GONE);
                    startBt.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    statusText.setText("活动已取消");
                } else {
                    // Both edges of the window are compared strictly. A current time exactly equal
                    // to the start or the end matches none of the branches below and leaves every
                    // view unchanged.
                    if (startDate != null && endDate != null) {
                        String date = DateUtil.formatDate(startDate, "yyyy-MM-dd") + " " + DateUtil.formatDate(startDate, "HH:mm") + "-" + DateUtil.formatDate(endDate, "HH:mm");

                        long nowTime = new Date().getTime();
                        long startTime = startDate.getTime();
                        long endTime = endDate.getTime();

                        // For a signed-up user, inside the window the start button and the
                        // progress row appear. Before the start only the status text changes, and
                        // signLayout keeps its current visibility. After the end only the progress
                        // row remains.
                        if (runChallengeActivityModel.isAttend()) {
                            if (nowTime > startTime && nowTime < endTime) {
                                statusText.setText("进行中");
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.VISIBLE);
                                signLayout.setVisibility(View.GONE);
                            } else if (nowTime < startTime) {
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                statusText.setText("报名中");
                            } else if (nowTime > endTime) {
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.VISIBLE);
                                signLayout.setVisibility(View.GONE);
                                statusText.setText("已结束");
                            }
                        } else {
                            // For a user who has not signed up, the sign button appears only
                            // before the start. Once the window opens or closes, no action button
                            // is offered.
                            if (nowTime > startTime && nowTime < endTime) {
                                statusText.setText("进行中");
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                signLayout.setVisibility(View.GONE);
                            } else if (nowTime < startTime) {
                                signBt.setVisibility(View.VISIBLE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                statusText.setText("报名中");
                            } else if (nowTime > endTime) {
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                signLayout.setVisibility(View.GONE);
                                statusText.setText("已结束");
                            }
                        }
                    }

                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // On failure the views keep their earlier content, so a failed reload still shows
                // the previous data.
                DialogUtil.showMessage("加载失败,请稍后重试");
            }
        });
    }

    /**
     * Group-scoped request used from onCreate and onRestart. The reply is rendered like in the
     * aid-only variant, except that groupId stays as given and the group image is loaded with
     * Glide without a placeholder.
     */
    private void challengeDetail(long id, long aid) {
        ChallengeDetailModel.challengeDetail(id, aid).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                runChallengeActivityModel = (ChallengeDetailModel) arguments.get(0);
                challengeName.setText(runChallengeActivityModel.getName());
                groupName.setText(runChallengeActivityModel.getRunGroup().getName());
                kmText.setText(runChallengeActivityModel.getDailyKm() + "km");
                timeText.setText("一周" + runChallengeActivityModel.getFrequency() + "次");
                depositText.setText(runChallengeActivityModel.getDailyDeposit() * runChallengeActivityModel.getFrequency() + "元");
                allMoneyText.setText(runChallengeActivityModel.getTotalDeposit() + "元");
                deposit_formula_text.setText("(" + runChallengeActivityModel.getDailyDeposit() + "元/天*" + runChallengeActivityModel.getFrequency() + "天)");
                startTimeText.setText(runChallengeActivityModel.getStartTime().substring(0, runChallengeActivityModel.getStartTime().indexOf(" ")));
                applicantsNumText.setText(runChallengeActivityModel.getSignNumber() + "人报名");
                // Glide.with(activity) ties the image request to this activity's lifecycle.
                Glide.with(GroupChallengeDetailActivity.this)
                        .load(runChallengeActivityModel.getRunGroup().getImageUrl()).into(groupImage);

                Date startDate = null;
                Date endDate = null;
                try {
                    startDate = dateFormat.parse(runChallengeActivityModel.getStartTime());
                    endDate = dateFormat.parse(runChallengeActivityModel.getEndTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (runChallengeActivityModel.getActivityUser() != null) {
                    completedCount = runChallengeActivityModel.getActivityUser().getCompletedCount();
                    activityUserId = runChallengeActivityModel.getActivityUser().getId();
                }

                // The role and sign-up rules for the edit layout are the same as in
                // challengeDetailNoGroupId.
                if (runChallengeActivityModel.getCurrentUser() != null) {
                    // 创始人编辑活动
                    role = runChallengeActivityModel.getCurrentUser().getRole();
                    if (role == 0) {
                        // 普通成员没有编辑权限
                        editLayout.setVisibility(View.GONE);
                    } else if (runChallengeActivityModel.getSignNumber() == 0) {
                        // 创建者并且没有人报名签到
                        editLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 已有人签到不可以再修改活动
                        editLayout.setVisibility(View.GONE);
                    }

                }


                isFollow = runChallengeActivityModel.isFollow();
                if (isFollow == true) {
                    match_collect.setImageResource(R.drawable.ic_follow);
                } else {
                    match_collect.setImageResource(R.drawable.ic_collection_img);
                }

                frequency = runChallengeActivityModel.getFrequency();
                tv_progress.setText(completedCount + "/" + frequency + "次");

                data.clear();
                for (int i = 0; i < (runChallengeActivityModel.getActivityUsers().size() > 3
                        ? 3 : runChallengeActivityModel.getActivityUsers().size()); i++) {
                    data.add(runChallengeActivityModel.getActivityUsers().get(i));
                }
                challengeApplicantsAdapter.notifyDataSetChanged();
                // These status and time-window rules repeat those in challengeDetailNoGroupId. A
                // change to one copy must also be made in the other for both entry paths to behave
                // alike.
                if (runChallengeActivityModel.getStatus().equals("COMPLETE")) {
                    signBt.setVisibility(View.GONE);
                    startBt.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    statusText.setText("挑战已结束");
                } else if (runChallengeActivityModel.getStatus().equals("CANCELED")) {
                    signBt.setVisibility(View.GONE);
                    startBt.setVisibility(View.GONE);
                    signLayout.setVisibility(View.GONE);
                    statusText.setText("活动已取消");
                } else {
                    if (startDate != null && endDate != null) {
                        String date = DateUtil.formatDate(startDate, "yyyy-MM-dd") + " " + DateUtil.formatDate(startDate, "HH:mm") + "-" + DateUtil.formatDate(endDate, "HH:mm");

                        // nowTime comes from the device clock when the reply arrives, so the state
                        // shown stays fixed until the next reload.
                        long nowTime = new Date().getTime();
                        long startTime = startDate.getTime();
                        long endTime = endDate.getTime();

                        if (runChallengeActivityModel.isAttend()) {
                            if (nowTime > startTime && nowTime < endTime) {
                                statusText.setText("进行中");
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.VISIBLE);
                                progressLayout.setVisibility(View.VISIBLE);
                                signLayout.setVisibility(View.GONE);
                            } else if (nowTime < startTime) {
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                statusText.setText("报名中");
                            } else if (nowTime > endTime) {
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.VISIBLE);
                                signLayout.setVisibility(View.GONE);
                                statusText.setText("已结束");
                            }
                        } else {
                            if (nowTime > startTime && nowTime < endTime) {
                                statusText.setText("进行中");
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                signLayout.setVisibility(View.GONE);
                            } else if (nowTime < startTime) {
                                signBt.setVisibility(View.VISIBLE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                statusText.setText("报名中");
                            } else if (nowTime > endTime) {
                                signBt.setVisibility(View.GONE);
                                startBt.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                signLayout.setVisibility(View.GONE);
                                statusText.setText("已结束");
                            }
                        }
                    }

                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("加载失败,请稍后重试");
            }
        });
    }

    /**
     * Sends the collect request for this challenge under the given type. The icon and isFollow
     * change only when the reply reports success. A failed request changes nothing and shows no
     * message.
     */
    private void follow(String type, long id, long groupId) {
        CollectionModel.Collection(type, id, groupId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                CollectionModel collectionModel = (CollectionModel) arguments.get(0);
                if (collectionModel.isSuccess()) {
                    match_collect.setImageResource(R.drawable.ic_follow);
                    isFollow = true;
                    DialogUtil.showMessage("收藏成功");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    /**
     * Mirror of follow. A successful reply restores the uncollected icon and clears isFollow, and
     * a failure is silently ignored.
     */
    private void unfollow(String type, long id, long groupId) {
        CollectionModel.unCollection(type, id, groupId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                CollectionModel collectionModel = (CollectionModel) arguments.get(0);
                if (collectionModel.isSuccess()) {
                    match_collect.setImageResource(R.drawable.ic_collection_img);
                    isFollow = false;
                    DialogUtil.showMessage("取消收藏");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    @Override
    public void resultString(String result) {
        switch (result) {
            case "编辑活动":
                break;
            case "删除活动":
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (groupId != 0 && aid != 0) {
            challengeDetail(groupId, aid);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registerReceiver call in onCreate, so this one unregister releases
        // the receiver.
        super.onDestroy();
        unregisterReceiver(attendReceiver);
    }

    /**
     * Fires on the "com.seldeno.attendchallenge" broadcast registered in onCreate. It only shows
     * the success popup; the screen data is reloaded by onRestart when the user comes back.
     */
    public class AttendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("RewardReceiver", "RewardReceiver");
            rewardPopupWindow = new RewardPopupWindow(GroupChallengeDetailActivity.this,
                    new CallBackPostDetailListener() {
                        @SuppressWarnings("deprecation")
                        public void onclick(View v) {
                            // Any tap inside the popup dismisses it.
                            rewardPopupWindow.dismiss();
                        }
                    });
            rewardPopupWindow.setTitleAndContent("报名成功", "您已成功报名,请提前安排好时间,期待您的参与!");
            rewardPopupWindow.showAtLocation(statusText, Gravity.BOTTOM, 0, 0);
        }
    }
}
