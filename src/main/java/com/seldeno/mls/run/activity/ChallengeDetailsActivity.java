/*
 * Shows the details of one of the user's running challenges. onCreate reads a token from the
 * intent, binds the views and calls initData, which shows a loading dialog and requests the plan
 * detail. The success callback posts the model to the handler. The handler fills in the title,
 * progress, onlookers, deposit, bonus and run records, plus either a countdown or a result message
 * depending on the plan status. Tapping a record fetches that run's detail and opens
 * DetailNetActivity. The challenge button opens CountdownActivity when GPS is available, and the
 * onlooker area opens the full onlooker list.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.adapter.PlanRecordAdapter;
import com.seldeno.mls.run.model.PlanDetailModel;
import com.seldeno.mls.run.model.RunListRecordModel;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.ListViewForScrollView;
import com.seldeno.mls.view.OnlookersView;
import com.seldeno.mls.view.TimeTextView;
import com.seldeno.mls.view.TopView;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 类描述：我的挑战详情
 *
 */
public class ChallengeDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Plan token from the launching intent, used as the key for the plan detail request.
     */
    private String token;

    private TopView topView;

    private TextView planTitleView;

    private TextView progressView;

    private TextView bonusView;

    private GifLoadingDialog gifLoadingDialog;

    private TextView finishView;

    private TextView onLookerCountView;

    private TextView depositView;

    private TimeTextView timeTextView;

    private OnlookersView onlookersView;

    /**
     * Set only after a successful detail response. The record and onlooker click handlers read it,
     * and it is null until the first successful load.
     */
    private PlanDetailModel planlModel;

    private PlanRecordAdapter recordListAdapter;

    private ListViewForScrollView listView;

    /**
     * Backing list shared with recordListAdapter. It is filled in place and the adapter is then
     * notified, so it must stay the same instance.
     */
    private ArrayList<RunListRecordModel> data = new ArrayList<RunListRecordModel>();

    private RelativeLayout noLookerLayout;

    private RelativeLayout planStatusLayout;

    private TextView planStatusText;

    private RelativeLayout lookerLayout;

    private LinearLayout inProgressLayout;

    private RelativeLayout nodataLayout;

    /**
     * The same pattern formats the device clock and parses both the end time and the server time,
     * so all three go through one layout.
     */
    private DateFormat format;

    private Button challengBt;

    /**
     * The what value that marks a handler message as a plan-detail response.
     */
    private final static int PLANDETATIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_detail);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("挑战详情");
        // A missing extra leaves the token null, and it is passed straight to the request.
        this.token = getIntent().getStringExtra("token");
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gifLoadingDialog = new GifLoadingDialog(this);
        initView();
        initData();
    }

    /**
     * Created on the thread that builds the activity. Network callbacks hand their result here as
     * messages, so the views are updated on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLANDETATIL:
                    gifLoadingDialog.dismiss();
                    PlanDetailModel planDetailModel = (PlanDetailModel) msg.obj;
                    // A null or unsuccessful response only dismisses the dialog, and the screen
                    // keeps its layout defaults.
                    if (planDetailModel != null && planDetailModel.isSuccess()) {
                        planlModel = planDetailModel;
                        // The title shows the daily km and the weekly frequency, and the progress
                        // line shows completed runs over that frequency. For example, 2 completed
                        // out of 3 gives "完成进度:2/3".
                        planTitleView.setText(planDetailModel.getPlan().getDailyKm() + "km" + " 一周" + planDetailModel.getPlan().getFrequency() + "次");
                        progressView.setText("完成进度:"+planDetailModel.getPlan().getCompletedCount() + "/" + planDetailModel.getPlan().getFrequency());
                        // Either a zero onlooker count or an empty user list hides the onlooker
                        // summary. The user list is still handed to onlookersView below in both
                        // cases.
                        if (planDetailModel.getPlan().getOnlookers() == 0 || planDetailModel.getPlan().getOnlookerUsers().size() == 0) {
                            lookerLayout.setVisibility(View.GONE);
                            noLookerLayout.setVisibility(View.VISIBLE);
                        } else {
                            lookerLayout.setVisibility(View.VISIBLE);
                            noLookerLayout.setVisibility(View.GONE);
                            onLookerCountView.setText(planDetailModel.getPlan().getOnlookers() + "人围观");
                        }
                        onlookersView.setData(planDetailModel.getPlan().getOnlookerUsers());
                        depositView.setText("契约金:￥" + planDetailModel.getPlan().getDeposit());
                        bonusView.setText("￥" + planDetailModel.getPlan().getBonus());
                        if (planDetailModel.getPlan().getRecords() == null || planDetailModel.getPlan().getRecords().size() == 0) {
                            nodataLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Records are appended, and this handler runs once per initData()
                            // call, which onCreate makes a single time.
                            data.addAll(planDetailModel.getPlan().getRecords());
                            recordListAdapter.notifyDataSetChanged();
                            nodataLayout.setVisibility(View.GONE);
                        }
                        // Statuses other than IN_PROGRESS, SUCCESS and FAIL leave every status
                        // view as the layout declared it.
                        if (planDetailModel.getPlan().getStatus().equals("IN_PROGRESS")) {
                            inProgressLayout.setVisibility(View.VISIBLE);
                            planStatusLayout.setVisibility(View.GONE);
                            challengBt.setVisibility(View.VISIBLE);
                            finishView.setVisibility(View.GONE);
                            String  endTime = planDetailModel.getPlan().getEndTime();
                            String nowTime =  planDetailModel.getNowTime();
                            // The device time is the fallback. With a network connection, the
                            // server's nowTime replaces it, so the countdown does not depend on
                            // the phone clock.
                            Date date = new Date(System.currentTimeMillis());
                            String systemTime = format.format(date);
                            // Prefer the server time when online
                            if(NetworkUtils.isConnectInternet(ChallengeDetailsActivity.this)){
                                systemTime = nowTime;
                            }
                            try {
                               Date end = format.parse(systemTime);
                               Date endTime1 = format.parse(endTime);
                                // A deadline that has already passed shows all zeros rather than a
                                // negative countdown.
                                if(endTime1.getTime() < end.getTime()){
                                    timeTextView.setTime("0","0","0","0");
                                }else {
                                    // Splits the remaining milliseconds into days, hours, minutes
                                    // and seconds by subtracting each larger unit. For example,
                                    // 90,061,000 ms gives day 1, hour 25 − 24 = 1, min 1501 − 1440
                                    // − 60 = 1 and s 90061 − 86400 − 3600 − 60 = 1.
                                    long l = endTime1.getTime() - end.getTime();
                                    long day = l / (24 * 60 * 60 * 1000);
                                    long hour = (l / (60 * 60 * 1000) - day * 24);
                                    long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
                                    long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                                   timeTextView.setTime(day + "", hour + "", min + "", s + "");
                               }
                            } catch (ParseException e) {
                                // If either time fails to parse, the countdown keeps whatever it
                                // showed before.
                                e.printStackTrace();
                            }
                        } else if (planDetailModel.getPlan().getStatus().equals("SUCCESS")) {
                            // SUCCESS and FAIL both swap the countdown for the status panel and
                            // hide the challenge button. Only the status text differs between
                            // them.
                            inProgressLayout.setVisibility(View.GONE);
                            planStatusLayout.setVisibility(View.VISIBLE);
                            challengBt.setVisibility(View.GONE);
                             // A reward status other than these two leaves the status text
                             // unchanged.
                             if (planDetailModel.getPlan().getRewardStatus().equals("NO_REWARDED")) {
                                 planStatusText.setText("挑战成功-等待发放奖金");
                             } else if (planDetailModel.getPlan().getRewardStatus().equals("REWARDED")) {
                                 planStatusText.setText("挑战成功-奖金已发放");
                             }

                        } else if (planDetailModel.getPlan().getStatus().equals("FAIL")) {
                            inProgressLayout.setVisibility(View.GONE);
                            planStatusLayout.setVisibility(View.VISIBLE);
                            challengBt.setVisibility(View.GONE);
                            planStatusText.setText("挑战失败");
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The loading dialog is shown before the request. Success dismisses it through the handler,
     * and failure dismisses it directly.
     */
    private void initData() {
        gifLoadingDialog.show();
        PlanDetailModel.planDetail(token).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                // obtainMessage takes a pooled Message bound to this handler. The response model
                // travels in obj, and PLANDETATIL selects the branch that handles it.
                Message msg = handler.obtainMessage();
                msg.obj = args.get(0);
                msg.what = PLANDETATIL;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                gifLoadingDialog.dismiss();
            }
        });
    }


    private void initView() {
        planTitleView = (TextView) this.findViewById(R.id.plan_describe);
        progressView = (TextView) this.findViewById(R.id.progress_text);
        onLookerCountView = (TextView) this.findViewById(R.id.onlooker_count);
        timeTextView = (TimeTextView) this.findViewById(R.id.time_text);
        listView = (ListViewForScrollView) this.findViewById(R.id.listView);
        depositView = (TextView) this.findViewById(R.id.deposit_text);
        bonusView = (TextView) this.findViewById(R.id.bonus_text);
        finishView = (TextView) this.findViewById(R.id.finish_text);
        onlookersView = (OnlookersView) this.findViewById(R.id.onlook_layout);
        noLookerLayout = (RelativeLayout) this.findViewById(R.id.nolooker_layout);
        planStatusLayout = (RelativeLayout) this.findViewById(R.id.palnstatus_layout);
        planStatusText = (TextView) this.findViewById(R.id.plan_status);
        lookerLayout = (RelativeLayout) this.findViewById(R.id.my_challenge);
        inProgressLayout = (LinearLayout) this.findViewById(R.id.in_progress_layout);
        nodataLayout = (RelativeLayout) this.findViewById(R.id.nodata_layout);
        challengBt = (Button) this.findViewById(R.id.challenge_bt);
        recordListAdapter = new PlanRecordAdapter(this, data);
        listView.setAdapter(recordListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gifLoadingDialog.show();
                // List positions match planlModel's record list because data is filled from those
                // same records. The chosen record's id drives the detail request.
                initData(planlModel.getPlan().getRecords().get(position).getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.challenge_bt:
                // The challenge flag on the application instance is set before the GPS check, so
                // it stays set even when the countdown screen is not opened.
                MApplication.getInstance().isChallenge = true;
                if (SystemUtil.isGPSProvided(this)) {
                    Intent intent = new Intent(this, CountdownActivity.class);
                    ViewUtil.startActivity(this, intent);
                } else {
                    DialogUtil.showMessage("当前没有开启GPS定位");
                }
                break;
            case R.id.my_challenge:
               Intent listIntent = new Intent(this, OnlookersListActivity.class);
                // Passes the loaded plan detail to the onlooker list. Before a successful load
                // this extra is null.
                listIntent.putExtra("onlooker",planlModel);
                ViewUtil.startActivity(this, listIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Fetches one run record. On success the model is stored in MApplication.runRecordModel for
     * DetailNetActivity and the id goes into the intent; if the model is null, nothing opens. The
     * dialog shown by the item click is dismissed on both outcomes.
     */
    private void initData(long id) {
        RunRecordModel.recordDetail(id).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                gifLoadingDialog.dismiss();
                RunRecordModel runModel = (RunRecordModel) args.get(0);
                if (runModel != null) {
                    Intent intent1 = new Intent(ChallengeDetailsActivity.this, DetailNetActivity.class);
                    MApplication.getInstance().runRecordModel = runModel;
                    intent1.putExtra("id", id);
                    ViewUtil.startActivity(ChallengeDetailsActivity.this, intent1);
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                gifLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one in onPageEnd, so the visit is counted as one page view.
        MobclickAgent.onPageStart("挑战记录详情页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("挑战记录详情页面");
        MobclickAgent.onPause(this);
    }
}
