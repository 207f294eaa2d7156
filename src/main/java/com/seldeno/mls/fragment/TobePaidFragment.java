/*
 * Shows a paged list of UNPAID applications, with pull-to-refresh and load-more. Each request goes
 * through loadData, which sets page and calls ApplicationListModel.getAppList. The success
 * callback wraps the result in a Message for the handler, and the handler updates the shared data
 * list and the adapter. A refresh resets page to 1 and replaces data, while a load-more increments
 * page and appends. Tapping a row opens EventDetailsActivity, or NetworkErrorActivity when no
 * network is available.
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
import com.seldeno.mls.adapter.ToPaidAdapter;
import com.seldeno.mls.model.ApplicationListModel;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TobePaidFragment extends Fragment implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    /**
     * Created in initEvent over data; the handler calls notifyDataSetChanged on it after each
     * change to data.
     */
    private ToPaidAdapter toPaidAdapter;
    private View view;
    /**
     * Backing list for the rows; the same instance is handed to ToPaidAdapter, and the handler and
     * click listener read and change it in place.
     */
    private List<ApplicationModel> data = new ArrayList<>();
    private AutoListView autoListView;
    private ApplicationListModel applicationListModel;
    /**
     * Page of the latest request: set to 1 on refresh and raised by one on each load-more; the
     * success callback also reads it to choose between replacing and appending.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tobe_paid, null);
        autoListView = (AutoListView) view.findViewById(R.id.topaid_event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("您没有待付款赛事");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        // initData starts the first request before initEvent creates the adapter, so the adapter
        // must exist by the time the handler processes the first message, because the handler
        // calls notifyDataSetChanged on it.
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }

    private void initEvent() {
        toPaidAdapter = new ToPaidAdapter(getActivity(), data);
        autoListView.setAdapter(toPaidAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a network the details screen is not opened; NetworkErrorActivity is
                // shown instead and the click ends here.
                if (!SystemUtil.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
                    ViewUtil.startActivity(getActivity(), intent);
                    return;
                }

                Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                intent.putExtra("flag", "topaid");
                // The click position is one ahead of the index in data: tapping position 1 reads
                // data.get(0), and position 0 has no matching element.
                intent.putExtra("type", data.get(position - 1).getEvent().getType());
                intent.putExtra("id", data.get(position - 1).getId());
                ViewUtil.startActivity(getActivity(), intent);
            }
        });
    }

    private void initData() {

        loadData(0);

    }

    // what: 0 = refresh, 1 = load next page
    private void loadData(final int what) {
        // Example: after a refresh page is 1; two onLoad calls then make it 2 and then 3. Any
        // value other than 0 or 1 leaves page unchanged.
        switch (what) {
            case 0:
                page = 1;
                break;
            case 1:
                page++;
                break;
        }


        ApplicationListModel.getAppList("UNPAID", page).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                applicationListModel = (ApplicationListModel) arguments.get(0);

                // msg.what comes from page, not from the what argument: a refresh leaves page at 1
                // and sends 0, while a load-more leaves page at 2 or more and sends 1, matching
                // the handler's cases.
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
            public void call(Arguments args) {
                // On failure the refresh indicator is ended and setResultSize gets -1 with no next
                // page; the null check covers the list view not yet having been assigned.
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment; results are applied to the list there rather than inside the request callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApplicationListModel result = (ApplicationListModel) msg.obj;
            // A null result counts as having no further pages.
            boolean hasNext = result != null && result.isHasNext();
            // Non-empty page: what 0 replaces data and what 1 appends. For example, 10 rows held
            // plus a page of 10 gives setResultSize(20, hasNext).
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
                toPaidAdapter.notifyDataSetChanged();
            }else {
                switch (msg.what){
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

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause under the same
        // page label.
        MobclickAgent.onPageStart("待支付列表页面");
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("待支付列表页面");
        MobclickAgent.onPause(getContext());
    }


    @Override
    public void onLoad() {
        // Load-more from the list view: fetch the next page and append it.
        loadData(1);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh: restart from page 1 and replace the rows.
        loadData(0);
    }
}
