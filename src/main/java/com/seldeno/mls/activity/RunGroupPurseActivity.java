/*
 * Shows a running group's wallet: the balance label and a paged list of reward records. loadData
 * requests one page through RunRewardRecordModel, and its callback posts a Message to handler,
 * with what set to 0 for the first page and 1 for any later page. handler then merges the rows
 * into data, the list the adapter was built on. initData builds the popup's option labels from the
 * current user's role, and SelectPopupWindow hands the chosen label back to resultString.
 * onRestart fetches the first page and the group detail again, so the list and balance are current
 * when the user comes back from another screen.
 */
package com.seldeno.mls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.RunGroupPurseAdapter;
import com.seldeno.mls.model.RunRewardRecordModel;
import com.seldeno.mls.model.UserRewardModel;
import com.seldeno.mls.my.activity.UserWithdrawDepositActivity;
import com.seldeno.mls.rungroup.activity.RunGroupWithdrawRecordActivity;
import com.seldeno.mls.rungroup.model.GroupDetailModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.SelectPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑团钱包
 *
 */
public class RunGroupPurseActivity extends AppCompatActivity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener, SelectPopupWindow.SelectDataResult {
    private AutoListView autoListView;
    private List<UserRewardModel> data = new ArrayList<UserRewardModel>();
    private RunRewardRecordModel runRewardRecordModel;
    /**
     * Page last requested: refresh sets it back to 1 and load-more adds 1 before the request. For
     * example, one refresh and two load-mores request pages 1, 2 and 3.
     */
    private int page = 1;
    private RunGroupPurseAdapter runGroupPurseAdapter;
    private TextView total_text;
    private SelectPopupWindow selectPopupWindow;
    private long id;
    /**
     * Labels offered by the popup, filled once in initData; resultString acts only on the two
     * labels added there.
     */
    private List<String> selectData = new ArrayList<String>();
    private GroupDetailModel groupDetailModel;
    /**
     * Read from the intent only to be passed on to RewardRungroupActivity.
     */
    private int rewardCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rungroup_purse);
        MobclickAgent.onEvent(this, "groupWallet");
        // initView must run before initData, which writes to total_text. handler can only run
        // after onCreate returns, because it is created on the main thread and gets its work by
        // messages. So the adapter made in initEvent is in place before the first page is merged.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onLoad() {
        // Called by the list when the user scrolls to its end; fetches the next page.
        loadData(1);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches page 1 again and replaces the rows.
        loadData(0);
    }

    private void initView() {
        autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("\u6682\u65e0\u6253\u8d4f\u8bb0\u5f55");
        total_text = (TextView) findViewById(R.id.total_text);

    }

    // what: 0 = refresh, 1 = load next page
    private void loadData(int what) {
        // Any value other than 0 or 1 leaves page unchanged and requests it again.
        switch (what) {
            case 0:
                page = 1;
                break;
            case 1:
                page++;
                break;
        }

        final int requestPage = page;
        RunRewardRecordModel.getRunRewardRecord(id, requestPage).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                runRewardRecordModel = arguments.get(0);
                Message msg = handler.obtainMessage();
                // The kind of result is chosen from the page that was requested, not from page as
                // it is when the response arrives. Page 1 is always handled as a refresh.
                if (requestPage == 1) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                msg.obj = runRewardRecordModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // On a failed request no message is posted, so the refresh indicator is stopped
                // here. The list gets -1 as its size, with no further pages.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });

    }

    Handler handler = new Handler() {
        // Runs on the main thread, so it alone changes data and the views. hasNext is false when
        // no result came back, which ends paging in the footer.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RunRewardRecordModel result = (RunRewardRecordModel) msg.obj;
            boolean hasNext = result != null && result.isHasNext();
            // An empty page on refresh clears the rows. A missing page or an empty load-more
            // leaves the existing rows as they are, and the list footer state is updated.
            if (result == null || result.getRewards() == null || result.getRewards().isEmpty()) {
                switch (msg.what) {
                    case 0:
                        autoListView.onRefreshComplete();
                        if (result != null) {
                            data.clear();
                        }
                        break;
                    case 1:
                        autoListView.onLoadComplete();
                        break;
                }
                autoListView.setResultSize(data.size(), hasNext);
                runGroupPurseAdapter.notifyDataSetChanged();
            } else {
                switch (msg.what) {
                    case 0:
                        autoListView.onRefreshComplete();
                        data.clear();
                        data.addAll(result.getRewards());
                        break;
                    case 1:
                        autoListView.onLoadComplete();
                        data.addAll(result.getRewards());
                        break;
                }
                autoListView.setResultSize(data.size(), hasNext);
                runGroupPurseAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initEvent() {
        runGroupPurseAdapter = new RunGroupPurseAdapter(this, data);
        autoListView.setAdapter(runGroupPurseAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
    }

    private void initData() {
        // Missing extras fall back to 0, so id 0 would be sent to the record and detail requests.
        id = getIntent().getLongExtra("id", 0);
        groupDetailModel = (GroupDetailModel) getIntent().getSerializableExtra("model");
        rewardCount = getIntent().getIntExtra("rewardCount", 0);
        // The balance is shown with two decimals; 12.5 becomes "12.50", using the device's default
        // locale.
        total_text.setText("" + String.format("%.2f", groupDetailModel.getGroup().getAccountBalance()));
        loadData(0);

        if (groupDetailModel.getGroup() != null && groupDetailModel.getGroup().getCurrentUser() != null) {
            // Role 0 gets only the record option; any other role also gets the option that leads
            // to UserWithdrawDepositActivity.
            if (groupDetailModel.getGroup().getCurrentUser().getRole() == 0) {
                selectData.add("提现记录");
            } else {
                selectData.add("申请提现");
                selectData.add("提现记录");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.match_back:
                finish();
                break;
            case R.id.match_share:
                // A new popup is built on each tap from the current selectData, anchored at the
                // bottom centre of the screen.
                selectPopupWindow = new SelectPopupWindow(RunGroupPurseActivity.this, RunGroupPurseActivity.this, selectData);
                selectPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_wenhao:
                Intent intent2 = new Intent(this, WebH5Activity.class);
                // The help page URL is the host string resource followed by a fixed path.
                intent2.putExtra("target", getResources().getString(R.string.host) + "/page/run_group_purse_doc");
                ViewUtil.startActivity(this, intent2);
                MobclickAgent.onEvent(this, "groupWallet_help");
                break;
            case R.id.ll_reward:
                MobclickAgent.onEvent(this, "groupWallet_reward");
                Intent intent3 = new Intent(this, RewardRungroupActivity.class);
                intent3.putExtra("id", id);
                // Name and image come from the group detail held now, which groupDetail may have
                // replaced since onCreate.
                intent3.putExtra("name", groupDetailModel.getGroup().getName());
                intent3.putExtra("imageUrl", groupDetailModel.getGroup().getImageUrl());
                intent3.putExtra("rewardCount", rewardCount);
                ViewUtil.startActivity(RunGroupPurseActivity.this, intent3);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the first page and the balance whenever the activity comes back into view, for
        // example after a withdrawal or reward screen closes.
        loadData(0);
        groupDetail(id);
    }


    public void groupDetail(long id) {
        GroupDetailModel.groupDetail(id).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // This local variable hides the field; the field is assigned only when the
                // response reports success.
                GroupDetailModel groupDetailModel = (GroupDetailModel) arguments.get(0);
                if (groupDetailModel.isSuccess()) {
                    // The field and the label both take the refreshed balance, which resultString
                    // then checks.
                    RunGroupPurseActivity.this.groupDetailModel = groupDetailModel;
                    total_text.setText("" + String.format("%.2f", groupDetailModel.getGroup().getAccountBalance()));
                }

            }
        }).fail(new ICallback() {
            // A failed detail request is ignored, so the old balance stays on screen.
            @Override
            public void call(Arguments arguments) {
            }
        });
    }

    @Override
    public void resultString(String selected) {
        switch (selected) {
            case "申请提现":
                // The balance is cast to float before it is compared with 0, so only an exact
                // float zero shows the dialog. The float value is also what is passed on as money.
                if ((float) groupDetailModel.getGroup().getAccountBalance() == 0) {
                    DialogUtil.showMessage("\u8d26\u6237\u4f59\u989d\u4e3a0,\u65e0\u6cd5\u63d0\u73b0");
                } else {
                    MobclickAgent.onEvent(this, "groupWallet_rewardSuccess");
                    Intent intent1 = new Intent(this, UserWithdrawDepositActivity.class);
                    intent1.putExtra("id", id);
                    intent1.putExtra("money", (float) groupDetailModel.getGroup().getAccountBalance());
                    ViewUtil.startActivity(this, intent1);
                }
                break;
            case "提现记录":
                Intent intent = new Intent(this, RunGroupWithdrawRecordActivity.class);
                intent.putExtra("id", id);
                // The current user's role is passed on, so the record screen gets the same role
                // that chose the options here.
                intent.putExtra("role", groupDetailModel.getGroup().getCurrentUser().getRole());
                ViewUtil.startActivity(this, intent);
                break;
        }
    }
}
