/*
 * Shows the user's applications in the REFUNDED state as a paged list with pull-to-refresh and
 * load-more. Both gestures go through loadData, which sets the page number and requests that page.
 * The reply is posted to a main-thread handler that replaces or extends the data list shared with
 * RefundAdapter. The handler then reports the row count and whether more pages exist. Tapping a
 * row opens its event details when online, and the page is reported to analytics while it is
 * visible.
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
import com.seldeno.mls.adapter.RefundAdapter;
import com.seldeno.mls.model.ApplicationListModel;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RefundFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    /**
     * Used both as the loadData mode and as the handler's msg.what, so the handler knows whether
     * to replace or append rows.
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;
    private View view;
    private RefundAdapter refundAdapter;
    private AutoListView autoListView;
    private List<ApplicationModel> data;
    /**
     * 1-based page of the last request; it is kept when a request fails.
     */
    private int page;
    private ApplicationListModel applicationListModel;


    /**
     * data is created once and handed to the adapter, so its contents are cleared and refilled but
     * the list itself is never replaced.
     */
    public RefundFragment() {
        this.data = new ArrayList<ApplicationModel>();
        this.page = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // from the container.
        view = inflater.inflate(R.layout.fragment_refund, null);
        autoListView = (AutoListView) view.findViewById(R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("您没有待退款赛事");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first request starts before initEvent creates the adapter. This order is workable
        // because the reply reaches the handler through the message queue, which runs only after
        // this method returns.
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLoad() {
        loadData(LOAD);
    }

    @Override
    public void onRefresh() {
        loadData(REFRESH);
    }

    private void initEvent() {
        refundAdapter = new RefundAdapter(getActivity(), data);
        autoListView.setAdapter(refundAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SystemUtil.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                    intent.putExtra("flag", "refund");
                    // Row positions are one ahead of data indices, so position 1 maps to data
                    // index 0.
                    intent.putExtra("type", data.get(position - 1).getEvent().getType());
                    intent.putExtra("id", data.get(position - 1).getId());
                    ViewUtil.startActivity(getActivity(), intent);
                } else {
                    Intent in = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), in);
                }
            }
        });
    }

    private void initData() {
        loadData(REFRESH);
    }

    private void loadData(int what) {
        switch (what) {
            case REFRESH:
                // A refresh restarts at page 1; each load asks for the next page, e.g. refresh
                // then two loads request pages 1, 2 and 3.
                page = 1;
                break;
            case LOAD:
                page++;
                break;
            default:
                break;
        }
        // The done callback decides REFRESH or LOAD from the page field when the reply arrives, so
        // any reply for page 1 is treated as a refresh.
        ApplicationListModel.getAppList("REFUNDED", page).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                applicationListModel = (ApplicationListModel) arguments.get(0);
                Message msg = handler.obtainMessage();
                if (page == 1) {
                    msg.what = REFRESH;
                } else {
                    msg.what = LOAD;
                }
                msg.obj = applicationListModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                // On failure the indicator is ended and setResultSize gets -1 with no next page;
                // page keeps its advanced value.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }

    /**
     * An empty REFRESH reply clears the rows and an empty LOAD keeps them; both end the indicator.
     * A non-empty REFRESH replaces all rows, and LOAD appends them.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ApplicationListModel result = (ApplicationListModel) msg.obj;
            boolean hasNext;
            // hasNext comes from the reply and is passed to setResultSize along with the current
            // row count in both branches.
            hasNext = result.isHasNext();
            if (result == null || result.getApplications() == null || result.getApplications().isEmpty()) {
                switch (msg.what) {
                    case REFRESH:
                        autoListView.onRefreshComplete();
                        data.clear();
                        break;
                    case LOAD:
                        autoListView.onLoadComplete();
                        break;
                }
                // Reports the row count after the change, so an empty load still shows the earlier
                // pages' rows.
                autoListView.setResultSize(data.size(), hasNext);
                refundAdapter.notifyDataSetChanged();

            } else {
                switch (msg.what) {
                    case REFRESH:
                        autoListView.onRefreshComplete();
                        data.clear();
                        data.addAll(result.getApplications());
                        break;
                    case LOAD:
                        autoListView.onLoadComplete();
                        data.addAll(result.getApplications());
                        break;
                }
                autoListView.setResultSize(data.size(), hasNext);
                refundAdapter.notifyDataSetChanged();
            }
        }

        ;
    };

    @Override
    public void onResume() {
        super.onResume();

        // Analytics page start and end use the same page name here and in onPause, so each visible
        // period is recorded as one page view.
        MobclickAgent.onPageStart("退款列表页面");
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("退款列表页面");
        MobclickAgent.onPause(getContext());
    }

}
