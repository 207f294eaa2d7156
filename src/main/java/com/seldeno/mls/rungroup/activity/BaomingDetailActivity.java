/*
 * Shows a run activity's registration details: the activity header, the user's own result, a paged
 * list of participants' results, and two bottom buttons whose labels switch between signing in,
 * cancelling registration, evaluating and viewing an evaluation. onCreate reads the ActivityModel
 * and ids from the Intent. initViews fills the header, and initDatas builds the share data,
 * requests page one of results and picks panels and labels from the attendance, signed-in and
 * commented flags and the start and end times. The button labels double as state, because onClick
 * and onRestart compare the visible text to decide what happens. Server calls return objects with
 * done and fail callbacks that update the list or labels or open other screens, while the static
 * MApplication.pingjia flag carries the evaluated state across screens.
 */
package com.seldeno.mls.rungroup.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.run.activity.DetailNetActivity;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.rungroup.adapter.ActivitiesResultScoreAdapter;
import com.seldeno.mls.rungroup.model.ActivitiesApplicantsListModel;
import com.seldeno.mls.rungroup.model.ActivityModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.CustomFontTextView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.SharePopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaomingDetailActivity extends AppCompatActivity implements View.OnClickListener,
    DeleteInfoDialog.DeleteInfoDialogResult {
    /**
     * Group id from the "id" extra, 0 when the extra is missing; it is sent with every sign-in,
     * cancel, list and evaluation request.
     */
    private long runGroupId;
    /**
     * Activity id from the "activityId" extra, defaulting to 0.
     */
    private long aid;
    /**
     * Activity passed in under "model"; initViews and initDatas both read it, so it must be
     * present before they run.
     */
    private ActivityModel am;
    private TextView tv_title, tv_adress, tv_time, tv_Name;
    private LinearLayout ll_Run, ll_Score, ll_List;
    private Button sign_up, other;
    private CustomFontTextView cft_cost_time, cft_speed, cft_distance;
    /**
     * Passed through unchanged to the evaluation screen as its "model" extra.
     */
    private RunActivityDetailModel runActivityDetailModel;
    /**
     * Backing list shared with activitiesResultScoreAdapter; it is cleared and appended in place,
     * so notifyDataSetChanged is enough to refresh the ListView.
     */
    private List<RunGroupRunActivityUserModel> data = new ArrayList<>();
    private ListView lvfs;
    private ActivitiesResultScoreAdapter activitiesResultScoreAdapter;
    /**
     * Last page response from getAllList, kept so the scroll listener can read isHasNext.
     */
    ActivitiesApplicantsListModel activitiesApplicantsListModel;
    /**
     * Last page requested; starts at 1, is raised by the scroll listener and is rolled back by one
     * when a request fails.
     */
    private int page = 1;
    /**
     * True while a later page is loading; it blocks further page requests from repeated onScroll
     * calls until done or fail resets it.
     */
    private boolean loading;
    /**
     * Share content copied from the activity's share fields; every share target and the copy-link
     * action read it.
     */
    private EventModel eventMode;
    private ImageView ivStart, ivWillStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoming_detail);

        am = (ActivityModel)getIntent().getSerializableExtra("model");
        runGroupId = getIntent().getLongExtra("id", 0);
        aid = getIntent().getLongExtra("activityId", 0);
        runActivityDetailModel = (RunActivityDetailModel)getIntent().getSerializableExtra(
            "runActivityDetailModel");
        // The extras are read first because initViews reads am for the header, and initViews must
        // run before initDatas, which uses the views it finds.
        initViews();
        initDatas();
    }

    private void initDatas() {
        eventMode = new EventModel();
        eventMode.setShareUrl(am.getShareUrl());
        eventMode.setShareDescription(am.getShareDescription());
        eventMode.setShareTitle(am.getShareTitle());
        eventMode.setLogoImageUrl(am.getShareImageUrl());
        // Requests page 1, so the done callback clears data before adding the users.
        getAllList(runGroupId, aid, 1);
        activitiesResultScoreAdapter = new ActivitiesResultScoreAdapter(this, data);
        lvfs.setAdapter(activitiesResultScoreAdapter);
        lvfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens that participant's run record through initData only when the
                // row has a record; otherwise a message is shown.
                if (data.get(position).getRecord() != null) {
                    initData(data.get(position).getRecord().getId());
                } else {
                    DialogUtil.showMessage("无活动成绩");
                }

            }
        });

        // Panels and buttons are only reconfigured for a registered user; otherwise the layout's
        // defaults stay.
        if (am.isAttend()) {
            // Taken when DateFormatterUtil.isBefore reports the start time before now: hides the
            // run panel and both status images and shows the list and the user's score.
            if (DateFormatterUtil.isBefore(am.getStartTime(), new Date())) {
                ll_Run.setVisibility(View.GONE);
                ivStart.setVisibility(View.GONE);
                ivWillStart.setVisibility(View.GONE);
                ll_List.setVisibility(View.VISIBLE);
                ll_Score.setVisibility(View.VISIBLE);
                // With a record, shows its duration via TimeUtils.getDuration, the distance to two
                // decimals (5.126 becomes "5.13") and the average pace via TimeUtils.getPace;
                // otherwise each value reads "--".
                if (am.getCurrentRunActivityUser().getRecord() != null
                    && !am.getCurrentRunActivityUser().getRecord().equals("")) {
                    cft_cost_time.setText(TimeUtils.getDuration((long)am.getCurrentRunActivityUser()
                        .getRecord().getTotalDuration()));

                    cft_distance.setText(String.format("%.2f", am.getCurrentRunActivityUser()
                        .getRecord().getTotalKm()));
                    cft_speed.setText(TimeUtils.getPace(am.getCurrentRunActivityUser().getRecord()
                        .getAvgPace()));
                } else {
                    cft_cost_time.setText("--");
                    cft_distance.setText("--");
                    cft_speed.setText("--");
                }

                // These labels drive onClick: "已签到" makes the sign-in button do nothing, and the
                // second button's label picks between cancelling, evaluating and viewing. pingjia
                // is set to match the commented flag so onRestart can compare against it.
                if (am.getCurrentRunActivityUser().isSignIn()) {
                    sign_up.setText("已签到");
                    sign_up.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    sign_up.setTextColor(Color.parseColor("#AAAAAA"));
                    // 判断活动是否已经评价
                    if (am.isCommented()) {
                        other.setText("查看评价");
                        other.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        other.setTextColor(Color.parseColor("#AAAAAA"));
                        MApplication.pingjia = true;
                    } else {
                        other.setText("评价活动");
                        other.setBackgroundColor(Color.parseColor("#FF9936"));
                        other.setTextColor(Color.parseColor("#FFFFFF"));
                        MApplication.pingjia = false;
                    }
                } else {
                    sign_up.setText("签到");
                    sign_up.setBackgroundColor(Color.parseColor("#FF9936"));
                    sign_up.setTextColor(Color.parseColor("#FFFFFF"));
                    other.setText("取消报名");

                }

            } else if (DateFormatterUtil.isBefore(am.getEndTime(), new Date())) {
                ll_Run.setVisibility(View.GONE);
                ivStart.setVisibility(View.GONE);
                ivWillStart.setVisibility(View.GONE);
                ll_List.setVisibility(View.VISIBLE);
                ll_Score.setVisibility(View.VISIBLE);
                if (am.getCurrentRunActivityUser().getRecord() != null
                    && !am.getCurrentRunActivityUser().getRecord().equals("")) {
                    cft_cost_time.setText(TimeUtils.getDuration((long)am.getCurrentRunActivityUser()
                        .getRecord().getTotalDuration()));

                    cft_distance.setText(String.format("%.2f", am.getCurrentRunActivityUser()
                        .getRecord().getTotalKm()));
                    cft_speed.setText(TimeUtils.getPace(am.getCurrentRunActivityUser().getRecord()
                        .getAvgPace()));
                } else {
                    cft_cost_time.setText("--");
                    cft_distance.setText("--");
                    cft_speed.setText("--");
                }

                if (am.getCurrentRunActivityUser().isSignIn()) {
                    sign_up.setText("已签到");
                    sign_up.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    sign_up.setTextColor(Color.parseColor("#AAAAAA"));
                    if (am.isCommented()) {
                        other.setText("查看评价");
                        other.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        other.setTextColor(Color.parseColor("#AAAAAA"));
                        MApplication.pingjia = true;
                    } else {
                        other.setText("评价活动");
                        other.setBackgroundColor(Color.parseColor("#FF9936"));
                        other.setTextColor(Color.parseColor("#FFFFFF"));
                        MApplication.pingjia = false;
                    }
                } else {
                    sign_up.setText("签到");
                    sign_up.setBackgroundColor(Color.parseColor("#FF9936"));
                    sign_up.setTextColor(Color.parseColor("#FFFFFF"));
                    other.setText("取消报名");
                    other.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    other.setTextColor(Color.parseColor("#666666"));
                }
            } else {
                ll_Run.setVisibility(View.GONE);
                ll_List.setVisibility(View.VISIBLE);
                ll_Score.setVisibility(View.VISIBLE);
                if (am.getCurrentRunActivityUser().getRecord() != null
                    && !am.getCurrentRunActivityUser().getRecord().equals("")) {
                    cft_cost_time.setText(TimeUtils.getDuration((long)am.getCurrentRunActivityUser()
                        .getRecord().getTotalDuration()));

                    cft_distance.setText(String.format("%.2f", am.getCurrentRunActivityUser()
                        .getRecord().getTotalKm()));
                    cft_speed.setText(TimeUtils.getPace(am.getCurrentRunActivityUser().getRecord()
                        .getAvgPace()));
                } else {
                    cft_cost_time.setText("--");
                    cft_distance.setText("--");
                    cft_speed.setText("--");
                }

                sign_up.setText("已签到");
                sign_up.setBackgroundColor(Color.parseColor("#FFFFFF"));
                sign_up.setTextColor(Color.parseColor("#AAAAAA"));
                if (am.isCommented()) {
                    other.setText("查看评价");
                    other.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    other.setTextColor(Color.parseColor("#AAAAAA"));
                    MApplication.pingjia = true;
                } else {
                    other.setText("评价活动");
                    other.setBackgroundColor(Color.parseColor("#FF9936"));
                    other.setTextColor(Color.parseColor("#FFFFFF"));
                    MApplication.pingjia = false;
                }
            }

        }
        lvfs.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
                // True when the last row is visible, e.g. rows 10 to 19 shown out of 20 gives 10 +
                // 10 == 20.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    // A non-empty list means a response has already been stored, so
                    // activitiesApplicantsListModel is set before isHasNext is read.
                    if (data.size() != 0) {
                        if (activitiesApplicantsListModel.isHasNext() && !loading) {
                            // loading is set before the request so the frequent onScroll calls
                            // that follow while the list sits at the bottom are skipped until a
                            // callback clears it.
                            loading = true;
                            page++;
                            getAllList(runGroupId, aid, page);
                        }

                    }

                }
            }
        });
    }

    private void initViews() {
        tv_adress = (TextView)ViewUtil.findViewById(this, R.id.tvAdress);
        tv_time = (TextView)ViewUtil.findViewById(this, R.id.tvTime);
        tv_title = (TextView)ViewUtil.findViewById(this, R.id.tv_title);
        tv_Name = (TextView)ViewUtil.findViewById(this, R.id.tvName);
        ivStart = (ImageView)ViewUtil.findViewById(this, R.id.start);
        ivWillStart = (ImageView)ViewUtil.findViewById(this, R.id.willStart);
        ll_Run = (LinearLayout)ViewUtil.findViewById(this, R.id.ll_Run);
        ll_Score = (LinearLayout)ViewUtil.findViewById(this, R.id.ll_Myscore);
        ll_List = (LinearLayout)ViewUtil.findViewById(this, R.id.my_ListScore);
        sign_up = (Button)ViewUtil.findViewById(this, R.id.signup);
        other = (Button)ViewUtil.findViewById(this, R.id.other_btn);
        cft_cost_time = (CustomFontTextView)ViewUtil.findViewById(this, R.id.cost_time);
        cft_speed = (CustomFontTextView)ViewUtil.findViewById(this, R.id.cost_s);
        cft_distance = (CustomFontTextView)ViewUtil.findViewById(this, R.id.distance);
        lvfs = (ListView)ViewUtil.findViewById(this, R.id.mygroup_listview);

        // Header: name, location with "自行安排" when null or empty, the raw start time string and the
        // run group's name.
        tv_title.setText(am.getName());

        if (am.getLocation() != null && !am.getLocation().equals("")) {
            tv_adress.setText(am.getLocation());
        } else {
            tv_adress.setText("自行安排");
        }
        tv_time.setText(am.getStartTime());
        tv_Name.setText(am.getRunGroup().getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.signup:
                // Sign-in is attempted only when DateFormatterUtil.actviityBeforeOneHour allows
                // it, and then only while the label still reads "签到"; the message shown otherwise
                // says sign-in opens one hour before the start.
                if (DateFormatterUtil.actviityBeforeOneHour(am.getStartTime(), new Date())) {
                    if (sign_up.getText().equals("签到")) {
                        signActivities(runGroupId, aid);
                    }
                } else {
                    DialogUtil.showMessage("活动开始前一个小时才可以签到");
                }
                break;

            case R.id.match_back:
                finish();
                break;

            case R.id.match_share:
                share(view);

                break;

            case R.id.other_btn:
                // The action is chosen by the trimmed label text, so any code that sets these
                // labels must keep the exact strings. "取消报名" opens a confirmation whose answer
                // arrives in deleteResult, which ignores the 1L target id.
                if (other.getText().toString().trim().equals("取消报名")) {
                    DeleteInfoDialog infoDialog2 = new DeleteInfoDialog(this, R.style.InfoDialog,
                        "你确定要取消报名吗?", 1L, this);
                    infoDialog2.show();
                } else if (other.getText().toString().trim().equals("评价活动")) {
                    // The evaluation screen receives type "RUN_ACTIVITY", both ids and the detail
                    // model.
                    Intent intent7 = new Intent(this, EvaluateActivitiesActivity.class);
                    intent7.putExtra("type", "RUN_ACTIVITY");
                    intent7.putExtra("id", runGroupId);
                    intent7.putExtra("activityId", aid);
                    intent7.putExtra("model", runActivityDetailModel);
                    ViewUtil.startActivity(this, intent7);
                } else if (other.getText().toString().trim().equals("查看评价")) {
                    // Viewing an existing evaluation needs only the type and both ids.
                    Intent intent7 = new Intent(this, EvaluateDetailActivity.class);
                    intent7.putExtra("type", "RUN_ACTIVITY");
                    intent7.putExtra("id", runGroupId);
                    intent7.putExtra("activityId", aid);
                    ViewUtil.startActivity(this, intent7);
                }
                break;

            default:
                break;
        }
    }

    private void signActivities(long id, long aid) {
        // On success the sign-in button takes the grey "已签到" label and the second button offers
        // evaluation, with pingjia cleared so onRestart can later switch it to viewing. A failed
        // request leaves the labels unchanged.
        RunActivityDetailModel.signActivities(id, aid).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                RunActivityDetailModel runActivityDetailModel = (RunActivityDetailModel)arguments
                    .get(0);
                if (runActivityDetailModel.isSuccess()) {
                    sign_up.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    sign_up.setTextColor(Color.parseColor("#AAAAAA"));
                    sign_up.setText("已签到");
                    MApplication.pingjia = false;
                    other.setText("评价活动");
                    other.setBackgroundColor(Color.parseColor("#FF9936"));
                    other.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    private void exitActivities(long id, long activityId) {
        // Success shows a message and closes the screen; failure only shows a message and leaves
        // the displayed state as it was.
        RunActivityDetailModel.exitActivity(id, activityId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                RunActivityDetailModel runActivityDetailModel = (RunActivityDetailModel)arguments
                    .get(0);
                if (runActivityDetailModel.isSuccess()) {
                    DialogUtil.showMessage("取消成功");
                    other.setText("已取消");
                    finish();
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("取消失败");
            }
        });
    }

    /**
     * page is final so the callbacks can read it; it shadows the field, which is why the fail
     * callback writes through BaomingDetailActivity.this.
     */
    private void getAllList(long id, long aid, final int page) {
        ActivitiesApplicantsListModel.hasResultList(id, aid, page).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // Both callbacks clear loading so the scroll listener can request again.
                loading = false;
                activitiesApplicantsListModel = (ActivitiesApplicantsListModel)arguments.get(0);
                if (activitiesApplicantsListModel.isSuccess()) {
                    // Page 1 replaces the list and later pages append, so with 10 users per page,
                    // page 2 makes 20 rows.
                    if (page == 1) {
                        data.clear();
                        data.addAll(activitiesApplicantsListModel.getActivityUsers());
                    } else {
                        data.addAll(activitiesApplicantsListModel.getActivityUsers());
                    }
                    activitiesResultScoreAdapter.notifyDataSetChanged();
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                loading = false;
                // Rolls the field back so the next scroll retries the same page: a failed page 3
                // leaves page at 2, and the next scroll asks for 3 again.
                BaomingDetailActivity.this.page = page - 1;
                DialogUtil.showMessage("加载失败");
            }
        });
    }

    /**
     * Loads a full run record by id and hands the model to DetailNetActivity through
     * MApplication.getInstance().runRecordModel, while the Intent carries only the id. A null
     * result or a failure opens nothing.
     */
    private void initData(final long id) {

        RunRecordModel.recordDetail(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                RunRecordModel runModel = (RunRecordModel)arguments.get(0);
                if (runModel != null) {
                    Intent intent = new Intent(BaomingDetailActivity.this, DetailNetActivity.class);
                    MApplication.getInstance().runRecordModel = runModel;
                    intent.putExtra("id", id);
                    ViewUtil.startActivity(BaomingDetailActivity.this, intent);
                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    /**
     * Held in a field so the click callback can dismiss the popup it belongs to.
     */
    SharePopupWindow sharePopupWindow;

    private void share(View v) {
        // Each share button passes eventMode and the target platform's NAME to
        // ShareUtil.showShare; share_copy puts the share URL on the clipboard as plain text.
        sharePopupWindow = new SharePopupWindow(this, new CallBackPostDetailListener() {
            public void onclick(View v) {

                int id = v.getId();
                if (id == R.id.share_weibo) {
                    ShareUtil.showShare(BaomingDetailActivity.this, eventMode, SinaWeibo.NAME);
                } else if (id == R.id.share_qq) {
                    ShareUtil.showShare(BaomingDetailActivity.this, eventMode, QQ.NAME);
                } else if (id == R.id.share_weixin) {
                    ShareUtil.showShare(BaomingDetailActivity.this, eventMode, Wechat.NAME);
                } else if (id == R.id.share_pengyouquan) {
                    ShareUtil.showShare(BaomingDetailActivity.this, eventMode, WechatMoments.NAME);
                } else if (id == R.id.share_cancel) {
                } else if (id == R.id.share_copy) {

                    ClipboardManager myClipboard;
                    myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

                    String text = eventMode.getShareUrl();
                    ClipData myClip = ClipData.newPlainText("text", text);
                    myClipboard.setPrimaryClip(myClip);
                    DialogUtil.showMessage("已复制到粘贴板");
                }
                // Runs after every button, share_cancel included, so any choice closes the popup.
                sharePopupWindow.dismiss();
            }
        });

        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        if (isDelete) {
            exitActivities(runGroupId, aid);
        } else {
            finish();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // pingjia is static and shared, so it can change while this screen is stopped. On return,
        // the evaluate label turns into the grey view-evaluation label when the flag is true, and
        // the label check leaves every other state untouched.
        if (other.getText().toString().trim().equals("评价活动") && MApplication.pingjia == true) {
            other.setText("查看评价");
            other.setBackgroundColor(Color.parseColor("#FFFFFF"));
            other.setTextColor(Color.parseColor("#AAAAAA"));

        }

    }

}
