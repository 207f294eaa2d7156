/*
 * Pages through the user's bill entries; when the isBillDetail extra is true the same screen shows
 * account balance details, with another title and the flag passed on to the adapter. A refresh
 * resets page to 1 and a load-more increments it, then loadData requests that page and posts the
 * reply to the handler, tagged with the page it asked for. The handler drops replies whose page no
 * longer matches the current one, so a late answer does not overwrite newer rows. It then replaces
 * or appends rows in the shared data list and notifies the adapter.
 */
package com.seldeno.mls.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.AccountBillModel;
import com.seldeno.mls.my.adapter.UserBillAdapter;
import com.seldeno.mls.my.model.UserBillListModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class UserBillActivity extends AppCompatActivity implements
    View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private TopView topView;
    private AutoListView autoListView;
    private UserBillAdapter billAdapter;

    /**
     * The handler clears and refills this list in place and then notifies the adapter that
     * received it in initEvent.
     */
    private List<AccountBillModel> data = new ArrayList<>();
    private UserBillListModel userbillModel; // service返回数据
    /**
     * Pages are counted from 1; refresh sets 1 and load-more adds one before the request is sent.
     */
    private int page = 1;
    private boolean isBillDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        isBillDetail = getIntent().getBooleanExtra("isBillDetail", false);
        if (isBillDetail) {
            topView.setTitleText("账户余额明细");

        } else {
            topView.setTitleText("账单");

        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    private void initEvent() {
        billAdapter = new UserBillAdapter(this, data, isBillDetail);
        autoListView.setAdapter(billAdapter);
        autoListView.setOnRefreshListener(this);
        autoListView.setOnLoadListener(this);
    }

    private void initView() {
        autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("暂无账单记录");

    }

    private void initData() {
        loadData(0);
    }

    /**
     * A what of 0 resets page, 1 advances it, and any other value sends the current page again.
     * Example: from page 1, two load-mores send pages 2 and 3, then a refresh sends page 1.
     */
    private void loadData(int what) {
        switch (what) {
            case 0: {
                page = 1;
            }
            break;
            case 1: {
                page++;
            }
            break;
            default:
                break;
        }
        // The page is copied into a final local so the callback reports the page it asked for even
        // if page changes before the reply arrives.
        final int requestPage = page;
        UserBillListModel.getUserBill(requestPage).done(new ICallback() {
            @Override
            public void call(Arguments arg) {

                userbillModel = (UserBillListModel) arg.get(0);

                // Posting through the handler applies the result on the thread that created the
                // activity, where the list views may be changed.
                Message msg = handler.obtainMessage();
                // The handler's mode comes from the requested page, not from what: page 1 replaces
                // the rows, later pages append. For example, after two load-mores page is 3 and the
                // result is appended.
                if(requestPage == 1) {
                    msg.what = 0;
                } else {
                    msg.what = 1;
                }
                msg.obj = userbillModel;
                // arg1 carries the requested page so handleMessage can spot stale replies.
                msg.arg1 = requestPage;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arg) {
                if (autoListView != null) {
                    autoListView.onRefreshComplete();
                    // A failed request stops the refresh indicator and reports -1 as the result
                    // size.
                    autoListView.setResultSize(-1, false);
                }
            }

        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stale reply check. Example: a load-more asks for page 3, the user refreshes before
            // it returns so page is 1; the page-3 reply is dropped and only the load indicator is
            // stopped.
            if (msg.arg1 != page) {
                if (msg.what == 1) {
                    autoListView.onLoadComplete();
                }
                return;
            }
            UserBillListModel result = (UserBillListModel) msg.obj;
            // A missing result counts as having no next page.
            boolean hasNext = result != null && result.isHasNext();
            // A missing or empty list stops whichever indicator is running and keeps the rows
            // already shown.
            if (result == null || result.getAccountBills() == null
                || result.getAccountBills().isEmpty()) {
                switch (msg.what) {
                    case 0:
                    autoListView.onRefreshComplete();
                    break;
                    case 1:
                    autoListView.onLoadComplete();
                    break;
                    default:
                    break;
                }
                autoListView.setResultSize(data.size(), hasNext);
                billAdapter.notifyDataSetChanged();
                return;
            }
            // Mode 0 replaces all rows with the first page; mode 1 appends the new page after the
            // existing rows.
            switch (msg.what) {
                case 0:
                autoListView.onRefreshComplete();
                data.clear();
                data.addAll(result.getAccountBills());
                break;
                case 1:
                autoListView.onLoadComplete();
                data.addAll(result.getAccountBills());
                break;
                default:
                break;
            }
            // The result size is the total row count so far, not the size of this page.
            autoListView.setResultSize(data.size(), hasNext);
            billAdapter.notifyDataSetChanged();
        }
    };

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

}
