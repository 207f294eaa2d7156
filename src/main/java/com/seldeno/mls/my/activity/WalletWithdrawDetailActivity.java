/*
 * Shows one withdrawal record, passed as a Serializable extra under "withdrawDeposit". onCreate
 * sets the title bar and binds the text views, then initData fills them from the record. If the
 * extra is absent, it shows a message and finishes.
 */
package com.seldeno.mls.my.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.WithdrawDepositsModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.seldeno.mls.view.TopView;

public class WalletWithdrawDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TopView topView;
    private TextView tv_money;
    private TextView tv_type;
    private TextView tv_account;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_status;
    private RelativeLayout accountLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("提现详细信息");
        initView();
        initData();
    }

    private void initData() {
        // With no record it shows the message and calls finish; nothing else runs after initData
        // in onCreate.
        WithdrawDepositsModel withdrawDepositsModel = (WithdrawDepositsModel) getIntent().getSerializableExtra("withdrawDeposit");
        if(withdrawDepositsModel == null) {
            DialogUtil.showMessage("页面数据异常");
            finish();
        } else {
            // 设置金额
            tv_money.setText(DecimalFormatUtil.formatDecimal(withdrawDepositsModel.getMoney()) + "元");
            // 设置提现类别
            String type = withdrawDepositsModel.getType();
            // With type "ALIPAY" the account row shows the account, or is hidden when the account
            // is null. With "WX" the account field shows the nickname. Any other type leaves the
            // type and account fields as the layout set them.
            if(type.equals("ALIPAY")) {
                tv_type.setText("支付宝");
                if(withdrawDepositsModel.getAccount() == null) {
                    accountLayout.setVisibility(View.GONE);
                } else {
                    tv_account.setText(withdrawDepositsModel.getAccount());
                }
            } else if(type.equals("WX")) {
                tv_type.setText("微信");
                tv_account.setText(withdrawDepositsModel.getNickname());
            }
            tv_name.setText(withdrawDepositsModel.getName());
            tv_time.setText(withdrawDepositsModel.getCreatedAt());
            String status = withdrawDepositsModel.getStatus();
            // The constant is placed first, so a null status matches no branch. An unknown status
            // leaves the field unchanged, and "FAIL" adds the reason in parentheses, for example
            // reason X gives "...(X)".
            if(("SUCCESS").equals(status)) {
                tv_status.setText("提现成功");
            } else  if(("WAITING").equals(status)) {
                tv_status.setText("待处理");
            }  else  if(("FAIL").equals(status)) {
                tv_status.setText("提现失败("+withdrawDepositsModel.getStatusReason()+")");
             }
        }
    }

    private void initView() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_status = (TextView) findViewById(R.id.status);
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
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
