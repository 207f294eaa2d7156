/*
 * Lists the user's UNPAID applications with paging, pull-to-refresh and load-more, and opens the
 * event details for a tapped row. onCreate registers the activity with the application object,
 * sets up the title and list, starts the first fetch and then attaches the adapter and listeners.
 * loadData picks the page and requests it. Its success callback posts the result to the handler,
 * which rewrites the shared data list and notifies the adapter. When the user returns to the
 * screen, onRestart empties the list and fetches page 1 again.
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
import com.seldeno.mls.adapter.ToPaidAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.ApplicationListModel;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TobePaidActivity extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {

    private TopView topView;
    private AutoListView autoListView;
    private ToPaidAdapter toPaidAdapter;
    /**
     * The adapter holds this same list object, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<ApplicationModel> data = new ArrayList<ApplicationModel>();
    private ApplicationListModel applicationListModel;
    /**
     * Page number of the latest request. It resets to 1 on refresh and grows by one on load-more.
     */
    private int page = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_paid);
        MApplication.getInstance().addActivity(this);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("待支付");
        initView();
        // The first fetch is started before the adapter exists. This works because the handler
        // cannot run until onCreate has finished on the looper.
        initData();
        initEvent();
    }

    @Override
    public void onLoad() {
        // Load-more advances the page; for example, page 4 follows page 3.
        loadData(1);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    private void initEvent() {
        toPaidAdapter = new ToPaidAdapter(this, data);
        autoListView.setAdapter(toPaidAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network the tap goes to the error screen instead.
                if (SystemUtil.isNetworkAvailable(TobePaidActivity.this)) {
                    Intent intent = new Intent(TobePaidActivity.this, EventDetailsActivity.class);
                    intent.putExtra("flag", "topaid");
                    // Position is offset by one from data, so position 1 maps to data index 0.
                    intent.putExtra("type", data.get(position - 1).getEvent().getType());
                    intent.putExtra("id", data.get(position - 1).getId());
                    ViewUtil.startActivity(TobePaidActivity.this, intent);
                } else {
                    Intent intent = new Intent(TobePaidActivity.this, NetworkErrorActivity.class);
                    ViewUtil.startActivity(TobePaidActivity.this, intent);
                }
            }
        });
    }

    private void initData() {
        loadData(0);
    }

    /**
     * Mode 0 resets to page 1 and mode 1 increments. Other values request the current page again.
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
        // Only the status argument and the detail flag set this list apart from the paid list.
        ApplicationListModel.getAppList("UNPAID", page).done(new ICallback() {

            @Override
            public void call(Arguments v) {
                applicationListModel = (ApplicationListModel) v.get(0);
                Message msg = handler.obtainMessage();
                // The code is chosen from the page number when the answer arrives. Page 1 gives
                // what 0 (replace) and pages 2 and up give what 1 (append).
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
                // On failure the refresh indicator is closed and the list gets size -1 with no
                // next page. The rows stay unchanged.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so the list and adapter are
     * updated there and not in the request callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApplicationListModel result = (ApplicationListModel) msg.obj;
            // hasNext stays false whenever the result is null.
            boolean hasNext = result != null && result.isHasNext();
            if (result != null && result.getApplications() != null
                    && !result.getApplications().isEmpty()) {
                // A first page replaces all rows; a later page is added to the end. For example,
                // 15 rows plus a second page of 15 gives 30.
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
                toPaidAdapter.notifyDataSetChanged();
            } else {
                // An empty or missing first page clears the list so the empty message can show. An
                // empty later page keeps the rows and only ends the load indicator.
                switch (msg.what) {
                    case 0:
                        autoListView.onRefreshComplete();
                        data.clear();
                        break;
                    case 1:

                        autoListView.onLoadComplete();
                        break;
                }
                autoListView.setResultSize(data.size(), hasNext);
                toPaidAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initView() {
        autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.topaid_event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("您没有待付款赛事");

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
        // The start is paired with the end in onPause so analytics can time this page.
        MobclickAgent.onPageStart("待支付列表页面"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("待支付列表页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The list is cleared first, so items that are no longer unpaid are not shown while the
        // reload is in flight when the user comes back to this screen.
        data.clear();
        toPaidAdapter.notifyDataSetChanged();
        // Mode 0 resets page to 1, so the reload always begins from the first page regardless of
        // how far the user had scrolled.
        loadData(0);
    }

}
