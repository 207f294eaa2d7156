/*
 * Shows the user's applications with status PAID as a paged list with pull-to-refresh and
 * load-more, and opens the event details for a tapped row. onCreate sets up the title bar and
 * list, starts the first fetch, and then attaches the adapter and listeners. Every fetch goes
 * through loadData. Its success callback posts the page to the handler, which replaces or appends
 * to the shared data list behind the adapter and reports the new size to the list view.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.ToParticipateAdapter;
import com.seldeno.mls.model.ApplicationListModel;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ToParticipateActivity extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {

    private TopView topView;
    private AutoListView autoListView;
    private ToParticipateAdapter toParticipateAdapter;
    /**
     * Shared by reference with the adapter and never reassigned. The handler changes it in place
     * and then notifies the adapter.
     */
    private List<ApplicationModel> data = new ArrayList<ApplicationModel>();
    private ApplicationListModel applicationListModel;
    /**
     * Page number of the latest request. Refresh resets it to 1 and load-more increments it. The
     * success callback reads it to choose between replacing and appending.
     */
    private int page = 1;
    private double money;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_participate);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("待参加");
        initView();
        // The first fetch starts before initEvent creates the adapter. This still works because
        // the handler only runs on the looper after onCreate has returned.
        initData();
        initEvent();
    }

    @Override
    public void onLoad() {
        // Load-more asks for the next page; for example, after page 2 this requests page 3.
        loadData(1);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    private void initEvent() {
        toParticipateAdapter = new ToParticipateAdapter(this, data);
        autoListView.setAdapter(toParticipateAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network, a tap opens the error screen instead of the details page.
                if (SystemUtil.isNetworkAvailable(ToParticipateActivity.this)) {
                    Intent intent = new Intent(ToParticipateActivity.this,
                            EventDetailsActivity.class);
                    intent.putExtra("flag", "topart");
                    // The list position is one ahead of the index into data, so position 3 reads
                    // data index 2.
                    intent.putExtra("type", data.get(position - 1).getEvent().getType());
                    intent.putExtra("id", data.get(position - 1).getId());
                    ViewUtil.startActivity(ToParticipateActivity.this, intent);
                } else {
                    Intent intent = new Intent(ToParticipateActivity.this,
                            NetworkErrorActivity.class);
                    ViewUtil.startActivity(ToParticipateActivity.this, intent);
                }
            }
        });
    }

    private void initData() {
        loadData(0);
    }

    /**
     * Mode 0 restarts at page 1 and mode 1 advances one page. Any other value keeps the current
     * page.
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
        // The status argument selects which applications this screen lists.
        ApplicationListModel.getAppList("PAID", page).done(new ICallback() {

            @Override
            public void call(Arguments v) {
                applicationListModel = (ApplicationListModel) v.get(0);
                Message msg = handler.obtainMessage();
                // The message code comes from the page value at callback time, not from the
                // caller's mode. Page 1 maps to what 0 (replace) and any later page to what 1
                // (append).
                if (page == 1) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                msg.obj = applicationListModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments v) {
                // A failed request ends the refresh indicator and reports size -1 with no next
                // page. The rows already shown stay as they are.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }

    /**
     * Created as a field during construction, so it is bound to the looper of the thread that
     * builds the activity. Success results pass through it so that list and adapter changes happen
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApplicationListModel result = (ApplicationListModel) msg.obj;
            // A null result counts as having no next page.
            boolean hasNext = result != null && result.isHasNext();
            if (result != null && result.getApplications() != null
                    && !result.getApplications().isEmpty()) {
                // For example, a refresh that returns 20 rows replaces everything, and a following
                // load of 20 more makes the size 40.
                switch (msg.what) {
                    case 0:
                        autoListView.onRefreshComplete();
                        data.clear();
                        data.addAll(result.getApplications());
                        break;
                    case 1:
                        autoListView.onLoadComplete();
                        data.addAll(result.getApplications());
                        break;
                }
                autoListView.setResultSize(data.size(), hasNext);
                toParticipateAdapter.notifyDataSetChanged();
            } else {
                // An empty or missing page only stops the running indicator and keeps the current
                // rows.
                switch (msg.what) {
                    case 0:
                        autoListView.onRefreshComplete();
                        break;
                    case 1:
                        autoListView.onLoadComplete();
                        break;
                }
                autoListView.setResultSize(data.size(), hasNext);
                toParticipateAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initView() {
        autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("您没有待参赛赛事");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause so the analytics SDK can time
        // this screen.
        MobclickAgent.onPageStart("待参赛列表页面"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("待参赛列表页面");
        MobclickAgent.onPause(this);
    }

}
