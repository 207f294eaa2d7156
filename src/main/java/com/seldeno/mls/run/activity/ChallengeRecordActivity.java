/*
 * Shows the user's challenge records as a paged list, with the total bonus above it.
 * Pull-to-refresh reloads from page 1, and scrolling to the end asks for the next page. Each
 * server response goes to a main-thread handler as a message: code 0 means replace the rows and
 * code 1 means append them. The handler changes the data list that the adapter shares, then tells
 * the adapter to redraw. Tapping a row opens that record's details, passing the record's token.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.ActiveRuleActivity;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.run.adapter.ChallengeRecordAdapter;
import com.seldeno.mls.run.model.PlanModel;
import com.seldeno.mls.run.model.PlanRecordsModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChallengeRecordActivity extends Activity implements View.OnClickListener,
        AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    private ChallengeRecordAdapter challengeRecordAdapter;
    private ArrayList<String> recordPaces = new ArrayList<>();
    private ListView listview;
    private TextView totalText;
    private TopView topView;
    private RelativeLayout nodateLayout;
    private AutoListView autoListView;
    /**
     * The adapter is given this same list instance, so the handler changes it in place with
     * clear/addAll instead of assigning a new list.
     */
    private List<PlanModel> data = new ArrayList<>();
    /**
     * 1-based page number of the latest request. A refresh sets it back to 1 and each load-more
     * adds one.
     */
    private int page = 1;// 进行分页

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Passing 1 moves to the next page before the request is sent.
        loadData(1);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Passing 0 sets the page back to 1, so the reply replaces the current rows.
        loadData(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_record);
        // The adapter is built in initEvent after the first request has started. This is fine
        // because the handler only runs from the main looper queue, which is not processed until
        // onCreate returns.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        challengeRecordAdapter = new ChallengeRecordAdapter(this,
                data);
        autoListView.setAdapter(challengeRecordAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChallengeRecordActivity.this,
                        ChallengeDetailsActivity.class);
                // Row positions are one ahead of data indexes here: tapping position 1 reads
                // data.get(0).
                intent.putExtra("token", data.get(position - 1).getToken());
                ViewUtil.startActivity(ChallengeRecordActivity.this, intent);
            }

        });
    }
    private void initData() {
        loadData(0);
    }
    /**
     * A code of 0 starts from page 1 and a code of 1 moves to the next page; any other code keeps
     * the current page. On failure the refresh indicator is stopped and a result size of -1 with
     * no next page is reported.
     */
    private void loadData(int what) {
        switch (what) {
            case 0:
                page = 1;
                break;
            case 1:
                page++;
                break;
        }
        PlanRecordsModel.plansList(page)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        PlanRecordsModel planRecordsModel = (PlanRecordsModel) arguments
                                .get(0);
                        Message msg = handler.obtainMessage();
                        // The page is read when the reply arrives. For example, after two
                        // load-mores the page is 3, so the code is 1 and the rows are appended.
                        if (page == 1) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                        }
                        msg.obj = planRecordsModel;
                        // The list update is handed to the handler, so views and the adapter are
                        // changed from its main-looper queue.
                        handler.sendMessage(msg);
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arguments) {
                        // Guards against the list view not being set when the failure arrives.
                        if (autoListView != null) {
                            autoListView.onRefreshComplete();
                            autoListView.setResultSize(-1, false);
                        }
                    }
                });

    }
    /**
     * Handles replies from loadData: code 0 replaces the rows from page 1, and code 1 appends a
     * later page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            PlanRecordsModel result = (PlanRecordsModel) msg.obj;
            boolean hasNext = result.isHasNext();
            if (result != null) {
                // The bonus total is refreshed on every reply, whether it came from a refresh or a
                // load-more.
                totalText.setText(result.getTotalBonus()+"");
            }
            // An empty refresh hides the list and shows the no-data layout. An empty load-more
            // only ends the loading state and keeps the rows already shown.
            if (result == null || result.getPlans() == null || result.getPlans().isEmpty()) {
                switch (msg.what) {
                    case 0:
                        autoListView.setVisibility(View.GONE);
                        nodateLayout.setVisibility(View.VISIBLE);
                        autoListView.onRefreshComplete();
                        break;
                    case 1:
                        autoListView.onLoadComplete();
                        break;
                }
            } else {
                switch (msg.what) {
                    case 0:
                        autoListView.onRefreshComplete();
                        // The rows are replaced and the list is shown again, in case an earlier
                        // empty refresh hid it.
                        data.clear();
                        data.addAll(result.getPlans());
                        autoListView.setVisibility(View.VISIBLE);
                        nodateLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        autoListView.onLoadComplete();
                        data.addAll(result.getPlans());
                        break;
                }

            }
            // Runs after every branch, reporting the row count now held together with the server's
            // has-next flag.
            autoListView.setResultSize(data.size(), hasNext);
            challengeRecordAdapter.notifyDataSetChanged();
        }
    };
    private void initView() {
        totalText= (TextView) findViewById(R.id.total_text);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        nodateLayout = ViewUtil.findViewById(this, R.id.nodata_layout);
        topView.setTitleBackVisiable();
        // Sets the back arrow and the title, plus the image and message the list shows when it is
        // empty.
        topView.setTitleText("挑战记录");
        autoListView = ViewUtil.findViewById(this, R.id.listView);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_record);
        autoListView.setListViewEmptyMessage("您没有挑战记录");
    }

    /**
     * Back closes this screen. The challenge button opens MainActivity with from=2 and closes this
     * screen. The rule image opens ActiveRuleActivity with from=2 and leaves this screen on the
     * stack.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.challenge_bt:
                Intent intent2 = new Intent(this, MainActivity.class);
                intent2.putExtra("from", 2);
                ViewUtil.startActivity(this, intent2);
                finish();
                break;
            case R.id.imageView21:
                Intent intent = new Intent(this, ActiveRuleActivity.class);
                intent.putExtra("from", 2);
                ViewUtil.startActivity(this, intent);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the same page name as the matching onPageEnd call in onPause.
        MobclickAgent.onPageStart("挑战记录页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("挑战记录页面");
        MobclickAgent.onPause(this);
    }

}
