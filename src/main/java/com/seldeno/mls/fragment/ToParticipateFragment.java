/*
 * Shows a paged list of the user's applications fetched with status "PAID", with pull-to-refresh
 * and load-more. loadData sets the page counter and calls the model, and its done callback posts
 * the result with what 0 for the first page or 1 for later pages. The handler then replaces or
 * appends the data, ends the matching spinner and reports the size and whether more pages exist.
 * Tapping a row opens its event details, or a network-error screen when no network is available.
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

public class ToParticipateFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private ToParticipateAdapter toParticipateAdapter;
    private ApplicationListModel applicationListModel;
    private List<ApplicationModel> data = new ArrayList<ApplicationModel>();
    private AutoListView autoListView;
    private TopView topView;
    private double money;
    private View view;
    /**
     * One-based page counter shared by loadData and its callback: it is reset to 1 on refresh and
     * incremented before each load-more request.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root is created without layout parameters from a
        // container.
        view = inflater.inflate(R.layout.fragment_to_participate, null);
        autoListView = (AutoListView) view.findViewById(R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("您没有待参赛赛事");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The first request is issued before initEvent creates the adapter; its result is handled
        // later through the main-thread message queue.
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);

    }

    private void initEvent() {
        toParticipateAdapter = new ToParticipateAdapter(
                getContext(), data);
        autoListView.setAdapter(toParticipateAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    Intent intent1 = new Intent(getActivity(),
                            EventDetailsActivity.class);
                    intent1.putExtra("flag", "topart");
                    // Row positions are offset by one from the data: position 1 maps to data index
                    // 0.
                    intent1.putExtra("type", data.get(position - 1).getEvent()
                            .getType());
                    intent1.putExtra("id", data.get(position - 1).getId());

                    ViewUtil.startActivity(getActivity(), intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), intent1);
                }
            }
        });
    }

    private void initData() {
        loadData(0);
    }

    /**
     * what 0 restarts at page 1 and what 1 moves to the next page; any other value requests the
     * current page unchanged.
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
        ApplicationListModel.getAppList("PAID", page).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                applicationListModel = (ApplicationListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                // page is read when the callback runs, not when the request was made, and it
                // decides between replace and append; for example, after a refresh sets page to 1
                // the result is posted with what 0.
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
                // On failure the refresh spinner is ended and -1 is reported as the result size;
                // the existing data stays unchanged.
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
        MobclickAgent.onPageStart("待参赛列表页面");
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("待参赛列表页面");
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApplicationListModel result = (ApplicationListModel) msg.obj;
            // A null result counts as having no further pages.
            boolean hasNext = result != null && result.isHasNext();
            if (result != null && result.getApplications() != null && !result.getApplications().isEmpty()) {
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
                toParticipateAdapter.notifyDataSetChanged();
            }
        }
    };
}
