/*
 * Shows the user's account balance above a paged list of reward records, and opens the withdrawal,
 * bill and help screens. onCreate binds the views, then initData starts a balance fetch and loads
 * the first page, then initEvent creates the adapter and connects pull-to-refresh and load-more to
 * loadData. The page field is shared: load-more increments it, refresh resets it to 1, and
 * loadData replaces the list for page 1 or appends to it for later pages. Each balance fetch, on
 * create and again on restart, stores the value in money, and onClickEvent uses money to decide
 * whether withdrawal may open.
 */
package com.seldeno.mls.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.WebH5Activity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.my.adapter.WalletAdapter;
import com.seldeno.mls.my.model.UserRewardRecordListModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.SelectPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends AppCompatActivity implements View.OnClickListener,
        SelectPopupWindow.SelectDataResult {

    private AutoListView autoListView;
    private WalletAdapter walletAdapter;
    /**
     * One-based number of the page most recently requested; it is shared by the load-more and
     * refresh listeners.
     */
    private int page = 1;
    private TextView accountBalanceView;
    private SelectPopupWindow selectPopupWindow;
    /**
     * Labels for the popup menu. resultString switches on these same literals, so the two places
     * must be edited together.
     */
    private List<String> selectData = new ArrayList<>();
    /**
     * Balance cached as a float by each UserModel fetch. It stays 0 until the first fetch answers,
     * so a tap on withdraw before then gets the zero-balance message.
     */
    private float money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse);
        // Views must be bound first because the callbacks started in initData write to
        // accountBalanceView and autoListView.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        selectData.add("提现记录");
        selectData.add("账户余额明细");

        // The first callback argument is cast to UserModel. The text view and preferences are
        // written inside runOnUiThread so they run on the main thread whichever thread delivers
        // the callback, while money is set directly.
        UserModel.get()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        final UserModel user = (UserModel) args.get(0);
                        money = (float) user.getAccountBalance();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accountBalanceView.setText(DecimalFormatUtil.formatDecimal(user.getAccountBalance()));
                                // Caches the balance and the mobile number in preferences under
                                // fixed keys, for reads elsewhere in the app.
                                PreferencesUtils.putFloat(MApplication.getInstance(), "USER_ACCOUNT_BALANCE", (float) user.getAccountBalance());
                                PreferencesUtils.putString(MApplication.getInstance(), "user_phone", user.getMobileNumber());
                            }
                        });
                    }
                });

        // Requests page 1, so the done callback in loadData replaces the adapter data instead of
        // appending.
        loadData(page);
    }


    private void initEvent() {
        walletAdapter = new WalletAdapter(this, null);
        autoListView.setAdapter(walletAdapter);
        autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The counter goes up before the request, so after page 1 the next load-more asks
                // for page 2, then 3.
                page++;
                loadData(page);
            }
        });
        autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and turns loading on again, because loadData turns
                // it off once the server reports no further page.
                page = 1;
                autoListView.setLoadEnable(true);
                loadData(page);
            }
        });
    }

    private void initView() {
        autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.event_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("暂无打赏记录");
        accountBalanceView = (TextView) findViewById(R.id.total_text);
    }

    /**
     * The parameter hides the field; the callbacks use this captured value to choose between
     * replacing and appending.
     */
    private void loadData(final int page) {
        UserRewardRecordListModel.getUserRewardRecord(page)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        // Both the refresh and load-more indicators are ended on every reply,
                        // whichever of the two started the request.
                        autoListView.onRefreshComplete();
                        autoListView.onLoadComplete();

                        UserRewardRecordListModel userRewardRecordModel = (UserRewardRecordListModel) args.get(0);
                        if (userRewardRecordModel.isSuccess()) {
                            if (!userRewardRecordModel.isHasNext()) {
                                autoListView.setLoadEnable(false);
                            }
                            // On page 1 the records replace the list and the count goes to
                            // setResultSize; for example, a refresh that returns 3 records leaves
                            // exactly 3 rows. Later pages are appended.
                            if (page == 1) {
                                walletAdapter.setData(userRewardRecordModel.getRewards());
                                autoListView.setResultSize(walletAdapter.getCount(), userRewardRecordModel.isHasNext());
                            } else {
                                walletAdapter.addData(userRewardRecordModel.getRewards());
                            }
                        } else {
                            // When the reply is flagged unsuccessful, only the server message is
                            // shown and the list keeps its rows.
                            DialogUtil.showMessage(userRewardRecordModel.getMessage());
                        }
                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                // On a failed request the refresh is ended and a size of -1 with no next page is
                // reported to the list view.
                if (null != autoListView) {
                    autoListView.onRefreshComplete();
                    autoListView.setResultSize(-1, false);
                }
            }
        });
    }


    /**
     * Dispatches by view id. The help icon opens a web page at the host resource plus a fixed
     * path, withdraw opens only with a nonzero balance and passes money as a float extra, and bill
     * opens UserBillActivity with no extra.
     */
    public void onClickEvent(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_wenhao:
                intent = new Intent(this, WebH5Activity.class);
                intent.putExtra("target", getResources().getString(R.string.host) + "/page/user_purse_doc");
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.ll_pull:
                if (money == 0) {
                    DialogUtil.showMessage("账户余额为0,无法提现");
                } else {
                    intent = new Intent(this, UserWithdrawDepositActivity.class);
                    intent.putExtra("money", money);
                    ViewUtil.startActivity(this, intent);
                }
                break;
            case R.id.ll_bill:
                intent = new Intent(this, UserBillActivity.class);
                ViewUtil.startActivity(this, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title:
                finish();
                break;
            case R.id.match_share:
                // A new popup is created on each tap, and this activity is passed as the result
                // listener, so the chosen label comes back through resultString.
                selectPopupWindow = new SelectPopupWindow(this, this, selectData);
                selectPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:

                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Refresh the account balance when returning to this screen
        UserModel.get()
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        final UserModel user = (UserModel) args.get(0);
                        money = (float) user.getAccountBalance();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accountBalanceView.setText(DecimalFormatUtil.formatDecimal(user.getAccountBalance()));
                                PreferencesUtils.putFloat(MApplication.getInstance(), "USER_ACCOUNT_BALANCE", (float) user.getAccountBalance());
                                PreferencesUtils.putString(MApplication.getInstance(), "user_phone", user.getMobileNumber());
                            }
                        });

                    }
                });
    }

    @Override
    public void resultString(String s) {
        switch (s) {
            case "提现记录":
                Intent intent = new Intent(this, WalletWithdrawRecordActivity.class);
                ViewUtil.startActivity(this, intent);
                break;
            case "账户余额明细":
                Intent intent1 = new Intent(this, UserBillActivity.class);
                intent1.putExtra("isBillDetail", true);
                ViewUtil.startActivity(this, intent1);
                break;
            default:
                break;
        }
    }
}
