/*
 * Shows a paged list of the user's withdrawal records, with a total-amount banner shown when the
 * first page has records. onCreate sets the title, binds views, loads page 1, then creates the
 * adapter and connects load-more and pull-to-refresh to loadData. The shared page field is
 * incremented by load-more and reset to 1 by refresh. loadData replaces the adapter data on page 1
 * and appends on later pages.
 */
package com.seldeno.mls.my.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.UserWithdrawRecordModel;
import com.seldeno.mls.model.WithdrawDepositsModel;
import com.seldeno.mls.my.adapter.WithdrawRecordAdapter;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

import java.util.List;

public class WalletWithdrawRecordActivity extends AppCompatActivity implements View.OnClickListener {

    private AutoListView autoListView;
    private TopView topView;
    private WithdrawRecordAdapter withdrawRecordAdapter;
    /**
     * One-based number of the page last requested, changed by the load-more and refresh listeners.
     */
    private int page = 1;
    /**
     * Total banner; it is made visible only when page 1 returns at least one record.
     */
    private RelativeLayout totalWithdrawLayout;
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
        totalPrice = (TextView)findViewById(R.id.tv_price);
    }


    private void initEvent() {
        withdrawRecordAdapter = new WithdrawRecordAdapter(this, null);
        autoListView.setAdapter(withdrawRecordAdapter);

        autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request, so after page 1 the next load asks for page 2.
                page++;
                loadData(page);
            }
        });
        autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page and turns loading back on, because loadData turns it
                // off when no next page exists.
                page = 1;
                autoListView.setLoadEnable(true);

                loadData(page);
            }
        });
    }

    private void initData() {
        loadData(page);
    }

    /**
     * The captured page parameter, not the field, decides whether the reply replaces or extends
     * the list.
     */
    private void loadData(final int page) {
        UserWithdrawRecordModel.getUserWithdrawRecord(page)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        // Both indicators are ended on every successful reply, whichever gesture
                        // started it.
                        autoListView.onRefreshComplete();
                        autoListView.onLoadComplete();

                        final UserWithdrawRecordModel userWithdrawRecordModel = (UserWithdrawRecordModel) args.get(0);
                        if (userWithdrawRecordModel.isSuccess()) {
                            // On the last page load-more is turned off until the next refresh.
                            if (!userWithdrawRecordModel.isHasNext()) {
                                autoListView.setLoadEnable(false);
                            }

                            List<WithdrawDepositsModel> withdrawDeposits = userWithdrawRecordModel.getWithdrawDeposits();

                            if (page == 1) {
                                // The banner update is posted through runOnUiThread, and it
                                // happens only for a non-null, non-empty first page. For example,
                                // 2 records with a total of 50 show the banner with the formatted
                                // total and unit suffix.
                                if(withdrawDeposits != null && withdrawDeposits.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            totalWithdrawLayout.setVisibility(View.VISIBLE);
                                            totalPrice.setText(DecimalFormatUtil.formatDecimal(userWithdrawRecordModel.getTotalMoney()) + "元");
                                        }
                                    });
                                }
                                withdrawRecordAdapter.setData(withdrawDeposits);
                                // The adapter count after replacement and the has-next flag go to
                                // the list view, which uses them to show the result size.
                                autoListView.setResultSize(withdrawRecordAdapter.getCount(), userWithdrawRecordModel.isHasNext());
                            } else {
                                withdrawRecordAdapter.addData(withdrawDeposits);
                            }
                        } else {
                            // An unsuccessful reply only shows the server message and leaves the
                            // list and the banner unchanged.
                            DialogUtil.showMessage(userWithdrawRecordModel.getMessage());
                        }
                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                // On failure the refresh is ended and -1 with no next page is reported.
                if (null != autoListView) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            default:
                break;
        }
    }
}
