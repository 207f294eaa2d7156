/*
 * Lists a run group's bulletins page by page in an AutoListView with pull-to-refresh and
 * load-more. loadData resets or advances page, requests that page, and posts the reply to handler
 * with what 0 for a first page or 1 for a later one. handleMessage then replaces or extends data
 * and tells the list whether more pages exist. Tapping a row opens BulletinDetailActivity with the
 * model and role, and editors (nonzero role) get an edit button that opens BulletinEditActivity in
 * create mode.
 */
package com.seldeno.mls.rungroup.activity;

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
import com.seldeno.mls.rungroup.adapter.BulletinListAdapter;
import com.seldeno.mls.rungroup.model.BulletinListModel;
import com.seldeno.mls.rungroup.model.BulletinModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 */
public class BulletinListActivity extends Activity implements View.OnClickListener,
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    /**
     * Run group id from the intent, used for every list request and passed on to the edit screen.
     */
    private long id;
    private TopView topView;
    // 编辑权限
    private int role;

    private AutoListView autoListView;
    private List<BulletinModel> data = new ArrayList<BulletinModel>();
    private BulletinListAdapter bulletinListAdapter;
    // 当前第几页的数据
    private int page = 1;

    // 公告
    private final static int BULLETINS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_list);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("跑团公告");
        id = getIntent().getLongExtra("id", 0);
        role = getIntent().getIntExtra("role", 0);
        if (role != 0) {
            topView.setTitleEditVisiable();
        }
        initView();
        initEvent();
        initData();
        MobclickAgent.onEvent(this, "groupIcon_notice");
    }

    private void initEvent() {
        bulletinListAdapter = new BulletinListAdapter(this, data);
        autoListView.setAdapter(bulletinListAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BulletinListActivity.this, BulletinDetailActivity.class);
                // Positions are offset by one from data: tapping position 1 opens data index 0.
                intent.putExtra("model", (Serializable) data.get(position - 1));
                intent.putExtra("role", role);
                ViewUtil.startActivity(BulletinListActivity.this, intent);
            }
        });
    }

    private void initView() {
        autoListView = (AutoListView) findViewById(R.id.bulletin_listview);
        autoListView.setListViewEmptyMessage("暂无跑步公告");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes to the foreground, so a bulletin added or
        // deleted on another screen appears here.
        loadData(BULLETINS);
        MobclickAgent.onPageStart("跑团公告列表页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onLoad() {
        // Load-more uses code 1, which advances page by one before the request.
        loadData(1);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses code 0 (BULLETINS), which restarts at page 1.
        loadData(0);
    }

    private void initData() {
        loadData(BULLETINS);
    }

    /**
     * Any code other than 0 or 1 leaves page unchanged and requests that same page again.
     */
    private void loadData(int what) {
        switch (what) {
            case BULLETINS:
                page = 1;
                break;
            case 1:
                page += 1;
                break;
        }
        BulletinListModel.bulletinList(id, page).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                BulletinListModel bulletinListModel = (BulletinListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                // The message code is chosen from page when the reply arrives; for example, page 3
                // gives what = 1, and its rows are appended.
                if (page == 1) {
                    msg.what = BULLETINS;
                } else {
                    msg.what = BULLETINS + 1;
                }
                msg.obj = bulletinListModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // On failure the refresh indicator is stopped and the list is given a result size
                // of -1.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });

    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the list and adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BulletinListModel result = (BulletinListModel) msg.obj;
            boolean hasNext = result.isHasNext();

            // An empty page still ends the refresh or load indicator and reports the current size,
            // leaving data as it was.
            if (result == null || result.getAnnouncements() == null || result.getAnnouncements().isEmpty()) {
                switch (msg.what) {
                    case BULLETINS:
                        autoListView.onRefreshComplete();
                        break;
                    case BULLETINS + 1:
                        autoListView.onLoadComplete();
                        break;
                }
                autoListView.setResultSize(data.size(), hasNext);
                bulletinListAdapter.notifyDataSetChanged();
            } else {
                switch (msg.what) {
                    case BULLETINS:
                        autoListView.onRefreshComplete();
                        // A first-page reply replaces all rows, while a later page is appended
                        // after the existing ones.
                        data.clear();
                        data.addAll(result.getAnnouncements());
                        break;
                    case BULLETINS + 1:
                        autoListView.onLoadComplete();
                        data.addAll(result.getAnnouncements());
                        break;
                }
                // hasNext from the server tells AutoListView whether load-more stays available.
                autoListView.setResultSize(data.size(), hasNext);
                bulletinListAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_img_edit:
                // No model extra is passed, so the editor opens in create mode for this run group.
                Intent intent = new Intent(this, BulletinEditActivity.class);
                intent.putExtra("id", id);
                ViewUtil.startActivity(this, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑团公告列表页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rows are cleared before the reload so stale entries don't show while page 1 is fetched.
        data.clear();
        bulletinListAdapter.notifyDataSetChanged();
        loadData(BULLETINS);
    }
}
