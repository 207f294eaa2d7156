/*
 * Shows a paged list of a run group's activities and, for a tapped row, either opens its detail
 * screen or, when started with flag 2, hands the activity id back to the caller. loadData requests
 * one page for groupId, and its callback posts the result to handler. The message's what is 0
 * (ACTIVITIES) when page 1 was asked for, which replaces the rows, and 1 otherwise, which appends
 * them. The handler and the adapter built in initEvent share the data list, and each handler pass
 * ends with notifyDataSetChanged. Refresh, onRestart and initData start again from page 1, and
 * onLoad asks for the next page.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.GroupActivitiesListAdapter;
import com.seldeno.mls.rungroup.model.RunActivitiesListModel;
import com.seldeno.mls.rungroup.model.RunActivityModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class GroupActivitiesListActivity extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private AutoListView autoListView;
    private TopView topView;
    /**
     * The adapter wraps this exact list instance, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<RunActivityModel> data = new ArrayList<RunActivityModel>();
    private GroupActivitiesListAdapter cityGroupListAdapter;
    private PopupWindow mMorePopupWindow;
    private int mShowMorePopupWindowHeight;
    private int mShowMorePopupWindowWidth;
    private LinearLayout createLayout;
    private String groupStatus, type;
    /**
     * Page number of the latest request: loadData(0) sets it to 1 and loadData(1) increments it.
     */
    private int page = 1;
    private int role;
    private long groupId;
    /**
     * Mode from the "flag" extra; 2 makes the screen a picker that filters pages by type and
     * returns the tapped id through setResult.
     */
    private int flag = 0;

    /**
     * Message what for a page-1 reply; appended pages use the literal 1.
     */
    private static final int ACTIVITIES = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RunActivitiesListModel result = (RunActivitiesListModel) msg.obj;
            // A null result gives hasNext false, so the list reports that no further page exists.
            boolean hasNext = result != null && result.isHasNext();
            // An empty or missing page still ends the refresh or load indicator, but data is left
            // as it was, so an empty refresh keeps the old rows on screen.
            if (result == null || result.getActivities() == null || result.getActivities().isEmpty()) {
                switch (msg.what) {
                    case ACTIVITIES:
                        autoListView.onRefreshComplete();
                        break;
                    case 1:
                        autoListView.onLoadComplete();
                        break;
                }

                autoListView.setResultSize(data.size(), hasNext);
                cityGroupListAdapter.notifyDataSetChanged();
                return;
            }

            switch (msg.what) {
                case ACTIVITIES:
                    autoListView.onRefreshComplete();
                    // Page 1 replaces every row: a refresh after three appended pages leaves only
                    // the first page's items.
                    data.clear();
                    // In picker mode a page is filtered by type before it is shown, while hasNext
                    // still comes from the server, so a page can add zero rows while more pages
                    // remain.
                    if (flag == 2 && type != null && !type.isEmpty()) {
                        data.addAll(classActivities(result.getActivities(), type));
                    } else {
                        data.addAll(result.getActivities());
                    }
                    break;
                case 1:
                    autoListView.onLoadComplete();
                    if (flag == 2 && type != null && !type.isEmpty()) {
                        data.addAll(classActivities(result.getActivities(), type));
                    } else {
                        data.addAll(result.getActivities());
                    }
                    break;
            }

            autoListView.setResultSize(data.size(), hasNext);
            cityGroupListAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rungroup_activities);
        // initView must come first because initData shows or hides createLayout and starts the
        // first load; initEvent then wraps data in the adapter.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        cityGroupListAdapter = new GroupActivitiesListAdapter(this, data);
        autoListView.setAdapter(cityGroupListAdapter);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picker mode returns the activity id as extra "aid" with result code 2 and
                // closes; otherwise the detail screen gets both the group id and the activity id.
                // Rows are read at position - 1 because list positions run one ahead of data.
                if (flag == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("aid", data.get(position-1).getId());
                    setResult(2, intent);
                    finish();
                }else {
                    Intent intent = new Intent(GroupActivitiesListActivity.this, GroupActivitiesDetailActivity.class);
                    intent.putExtra("id", groupId);
                    intent.putExtra("activityId", data.get(position -1).getId());
                    ViewUtil.startActivity(GroupActivitiesListActivity.this, intent);
                }

            }
        });
    }

    private void initView() {
        createLayout = (LinearLayout) findViewById(R.id.class_layout);
        autoListView = (AutoListView) findViewById(R.id.listview);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("暂无跑步活动");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen from another one reloads page 1, so the list shows the server's
        // current state.
        loadData(0);
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    private void initData() {
        role = getIntent().getIntExtra("role", 0);
        groupId = getIntent().getLongExtra("id", 0);
        groupStatus = getIntent().getStringExtra("status");
        flag = getIntent().getIntExtra("flag", 0);
        type = getIntent().getStringExtra("type");
        loadData(0);
        // The create entry is shown for any non-zero role and hidden for role 0.
        if (role != 0) {
            createLayout.setVisibility(View.VISIBLE);
        } else {
            createLayout.setVisibility(View.GONE);
        }

    }

    /**
     * A what of 0 restarts at page 1 and 1 moves to the next page; any other value keeps page
     * unchanged.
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
        // requestPage freezes the page asked for, so the reply is labelled by its own request even
        // if page changes before it arrives.
        final int requestPage = page;
        RunActivitiesListModel.getRunActivityList(groupId, page).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                RunActivitiesListModel runActivityListModel = (RunActivitiesListModel) arguments.get(0);
                // The result goes through handler, so all list and adapter updates happen in
                // handleMessage.
                Message msg = handler.obtainMessage();
                if (requestPage == 1) {
                    msg.what = ACTIVITIES;
                } else {
                    msg.what = 1;
                }
                msg.obj = runActivityListModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // On failure the rows are kept, the list gets size -1 with no next page, and the
                // null check covers a reply that arrives while autoListView is unset.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_layout:
                // A group whose "status" extra equals FREEZE gets a message instead of the create
                // screen.
                if (groupStatus.equals("FREEZE")) {
                    DialogUtil.showMessage("跑团已被冻结，请联系客服");
                } else {
                    Intent intent = new Intent(GroupActivitiesListActivity.this, ActivitiesTypeActivity.class);
                    intent.putExtra("id", groupId);
                    ViewUtil.startActivity(GroupActivitiesListActivity.this, intent);
                }
                break;
            case R.id.title_back_img:
                finish();
                break;
        }
    }

    /**
     * Builds the popup on the first call and reuses it afterwards; each call dismisses it if it is
     * showing, or otherwise shows it below moreBtnView, shifted left by the stored width and up by
     * the stored height plus the button's height.
     */
    private void showMore(View moreBtnView) {
        if (mMorePopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.class_popuwindows, null, false);
            mMorePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // PopupWindow needs a background drawable so that touches outside the window can
            // dismiss it.
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);
            mShowMorePopupWindowWidth = popupView.getWidth();
            mShowMorePopupWindowHeight = popupView.getHeight();
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popupView.measure(width, height);
        }
        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            int heightMoreBtnView = moreBtnView.getHeight();
            mMorePopupWindow.showAsDropDown(moreBtnView, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + heightMoreBtnView));
        }
    }

    /**
     * Returns a new list of the items whose getType() equals type, in their original order, and
     * leaves the input list unchanged. For example, types [A, B, A] filtered by A give two items.
     */
    public List<RunActivityModel> classActivities(List<RunActivityModel> data, String type) {
        List<RunActivityModel> list = new ArrayList<RunActivityModel>();
        for (RunActivityModel runActivityModel : data) {
            if (runActivityModel.getType().equals(type)) {
                list.add(runActivityModel);
            }
        }
        return list;
    }
}
