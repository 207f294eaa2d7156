/*
 * Lists the run groups the user has joined in an AutoListView that supports pull-to-refresh but
 * not loading more pages. loadData requests the whole group list through GroupListModel.groupList
 * and puts the returned groups into the adapter. It runs once when the screen is created, again on
 * each pull-to-refresh, and again in onRestart, so changes made on other screens show when the
 * user comes back. A server-side failure is shown as a message and keeps the current rows, while a
 * failed request only stops the refresh indicator.
 */
package com.seldeno.mls.my.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.GroupListModel;
import com.seldeno.mls.my.adapter.MyRunGroupAdapter;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

// 我的跑团
public class MyRunGroupActivity extends AppCompatActivity implements View.OnClickListener {

    private TopView topView;
    private AutoListView autoListView;
    private MyRunGroupAdapter myrunGroupAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_run_group);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("我的跑团");
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        autoListView = (AutoListView) findViewById(R.id.event_listview);
        // The empty image and message are shown when the list has no rows.
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("您没有加入跑团");
    }

    private void initEvent() {
        // The adapter starts with no data; loadData fills it later through setData.
        myrunGroupAdapter = new MyRunGroupAdapter(this, null);
        autoListView.setAdapter(myrunGroupAdapter);
        // Load-more is turned off because the group list arrives in one response with no page
        // parameter.
        autoListView.setLoadEnable(false);
        autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

    }

    private void initData() {
        loadData();
    }

    private void loadData() {

        GroupListModel.groupList().done(new ICallback() {
            @Override
            public void call(Arguments arg) {
                // The refresh indicator is stopped first so it ends whether or not the server
                // reports success.
                autoListView.onRefreshComplete();
                GroupListModel groupListModel = (GroupListModel) arg.get(0);
                if (groupListModel.isSuccess()) {
                    myrunGroupAdapter.setData(groupListModel.getGroups());
                    // Passing false as the second argument tells the list view that no further
                    // page exists.
                    autoListView.setResultSize(myrunGroupAdapter.getCount(), false);
                } else {
                    // On a false success flag the rows are kept and only the server's message is
                    // shown.
                    DialogUtil.showMessage(groupListModel.getMessage());
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arg) {
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    // A result size of -1 is what this screen reports after a failed request.
                    autoListView.setResultSize(-1, false);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
    }
}
