/*
 * Lists a run group's withdrawal records page by page, with the total withdrawn shown above the
 * list. The group id and role come from the intent, and the role is read before the adapter is
 * built with it. Page 1, loaded at start and on every pull-to-refresh, replaces the adapter's rows
 * and updates the total, while load-more moves page forward and appends. A reply saying there are
 * no more pages turns load-more off until the next refresh turns it back on.
 */
package com.seldeno.mls.rungroup.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.WithdrawDepositsModel;
import com.seldeno.mls.rungroup.adapter.RunGroupWithdrawRecordAdapter;
import com.seldeno.mls.rungroup.model.RunGroupWithdrawRecordModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

import java.util.List;

public class RunGroupWithdrawRecordActivity extends AppCompatActivity implements View.OnClickListener {
    private int page = 1;
    private RunGroupWithdrawRecordAdapter withdrawRecordAdapter;
    private RelativeLayout totalWithdrawLayout;
    private TopView topView;
    private AutoListView autoListView;
    private long id;
    /**
     * Read from the intent in initData, which runs before initEvent, so the adapter gets the
     * intent's role and not the default 0.
     */
    private int role;
    private TextView totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("提现记录");
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        totalWithdrawLayout = (RelativeLayout) findViewById(R.id.total_withdraw_layout);
        autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("暂无提现记录");
        totalPrice = (TextView) findViewById(R.id.tv_price);
    }

    private void initEvent() {
        // The adapter starts with no rows; the first reply fills it through setData.
        withdrawRecordAdapter = new RunGroupWithdrawRecordAdapter(this, null, role);
        autoListView.setAdapter(withdrawRecordAdapter);
        autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Moves to the next page before loading; loadData appends every page other than 1.
                page = page + 1;
                loadData(page);
            }
        });
        autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1 and turns load-more on again, since the last page
                // may have turned it off.
                page = 1;
                autoListView.setLoadEnable(true);
                loadData(page);
            }
        });
    }

    private void initData() {
        id = getIntent().getLongExtra("id", 0);
        // The current field value, 0, is the default when the intent has no role.
        role = getIntent().getIntExtra("role", role);
        loadData(page);
    }

    private void loadData(final int page) {
        RunGroupWithdrawRecordModel.getRunGroupWithdrawRecord(id, page)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments arg) {
                        autoListView.onRefreshComplete();
                        autoListView.onLoadComplete();
                        final RunGroupWithdrawRecordModel runGroupWithdrawRecordModel = (RunGroupWithdrawRecordModel) arg.get(0);
                        if (runGroupWithdrawRecordModel.isSuccess()) {
                            // Turns load-more off as soon as the server reports no further page.
                            if (!runGroupWithdrawRecordModel.isHasNext()) {
                                autoListView.setLoadEnable(false);
                            }
                            List<WithdrawDepositsModel> withdrawDeposits = runGroupWithdrawRecordModel.getWithdrawDeposits();
                            // Page 1 replaces the rows through setData; later pages append through
                            // addData.
                            if (page == 1) {
                                // The total is shown only when page 1 has at least one record; an
                                // empty first page leaves the total layout as it was.
                                if (withdrawDeposits != null && withdrawDeposits.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            totalWithdrawLayout.setVisibility(View.VISIBLE);
                                            // The total money is parsed as a double, formatted by
                                            // DecimalFormatUtil and shown with the suffix 元; it is
                                            // posted with runOnUiThread because it changes views.
                                            totalPrice.setText(DecimalFormatUtil.formatDecimal(Double.valueOf(runGroupWithdrawRecordModel.getTotalMoney())) + "元");
                                        }
                                    });
                                }
                                withdrawRecordAdapter.setData(withdrawDeposits);
                                // Passes the row count and the next-page flag to the list so it
                                // can pick its empty or end state after the first page.
                                autoListView.setResultSize(withdrawRecordAdapter.getCount(),runGroupWithdrawRecordModel.isHasNext());
                            } else {
                                withdrawRecordAdapter.addData(withdrawDeposits);
                            }
                        } else {
                            DialogUtil.showMessage(runGroupWithdrawRecordModel.getMessage());
                        }
                    }
                })
                .fail(new ICallback() {
                    @Override
                    public void call(Arguments arg) {
                        if (null != autoListView) {
                            autoListView.onRefreshComplete();
                            // A size of -1 with no next page is what this list is given after a
                            // failed request.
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
}
