/*
 * Shows a paged list of finished applications in an AutoListView, fetched with
 * ApplicationListModel.getAppList("FINISHED", page). The list's pull-to-refresh and load-more
 * callbacks both go through loadData, which sets the shared page field and sends the request. Its
 * success callback tags the reply by page and posts it to the handler, which replaces or extends
 * the data list the adapter shows. The first fetch starts in onActivityCreated before initEvent
 * creates the adapter; the handler, which uses the adapter, runs only when a posted message is
 * dispatched. Tapping a row opens the event details screen when the network is up.
 */
package com.seldeno.mls.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.EventDetailsActivity;
import com.seldeno.mls.activity.NetworkErrorActivity;
import com.seldeno.mls.adapter.FinishGameAdapter;
import com.seldeno.mls.model.ApplicationListModel;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FinishedGameFragment extends Fragment implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private View view;
    private AutoListView autoListView;
    /**
     * Passed to the adapter in initEvent and changed in place by the handler, which then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<ApplicationModel> data = new ArrayList<ApplicationModel>();
    private FinishGameAdapter finishGameAdapter;
    /**
     * Starts at 1. It is sent with the request and also decides whether a reply replaces the
     * list (page 1) or is appended to it.
     */
    private int page = 1;
    private ApplicationListModel applicationListModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_finished_game, null);
        autoListView = (AutoListView) view.findViewById(R.id.event_listview);
        // Image and message the list shows when it has no rows to display.
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("您没有已完成赛事");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData sends the first request before initEvent builds the adapter; the reply reaches
        // the adapter only when the handler dispatches its message.
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initEvent() {
        finishGameAdapter = new FinishGameAdapter(getActivity(), data);
        autoListView.setAdapter(finishGameAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With no network the tap opens the network error screen instead of the details.
                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                    intent.putExtra("flag", "finshgame");
                    // The row position is one more than the data index, so position - 1 picks the
                    // tapped item; its event type and its id go to the details screen along with a
                    // fixed flag extra.
                    intent.putExtra("type", data.get(position - 1).getEvent().getType());
                    intent.putExtra("id", data.get(position - 1).getId());
                    ViewUtil.startActivity(getActivity(), intent);
                } else {
                    Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                }


            }
        });
    }

    private void initData() {
        loadData(0);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ApplicationListModel result = (ApplicationListModel) msg.obj;
            // A null reply counts as having no further pages.
            boolean hasNext = result != null && result.isHasNext();
            // A missing or empty page clears data on refresh and leaves it as it was on load more.
            // The spinner ends, and the footer state is updated.
            if (result != null && result.getApplications() != null
                    && !result.getApplications().isEmpty()) {
                // 0 replaces the list with the first page and ends the refresh spinner; 1 appends
                // the next page and ends the load-more footer instead.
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
                // Reports the total row count after the merge, not just the size of this page.
                autoListView.setResultSize(data.size(), hasNext);
                finishGameAdapter.notifyDataSetChanged();
            } else {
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
                finishGameAdapter.notifyDataSetChanged();
            }
        }
    };

    // what: 0 refreshes from the first page, 1 loads the next page
    private void loadData(int what) {
        switch (what) {
            case 0:
                page = 1;
                break;
            case 1:
                page++;
                break;
        }

        // The reply's what is chosen from page as it stands when the reply arrives: page 1 gives 0
        // (replace), any other gives 1 (append). For example, two load-mores from a fresh list
        // leave page at 3, so that reply is appended.
        ApplicationListModel.getAppList("FINISHED", page).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                applicationListModel = (ApplicationListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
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
            public void call(Arguments arguments) {
                // On failure the refresh state ends and the list gets a result size of -1 with no
                // next page.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: the same page name is started here and ended in onPause, so the two
        // calls must stay paired.
        MobclickAgent.onPageStart("已完赛页面"); //统计页面
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("已完赛页面");
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onLoad() {
        // Called by AutoListView when the footer is reached; asks for the next page.
        loadData(1);
    }

    @Override
    public void onRefresh() {
        // Called by AutoListView on pull-down; restarts from the first page.
        loadData(0);
    }
}
