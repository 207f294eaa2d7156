/*
 * Lets the user pick a withdrawal channel, opening either UserWithdrawDepositToWXActivity or
 * UserWithdrawDepositToAliActivity. onCreate reads the id and money extras and the stored phone
 * number; onRestart reads the phone again, so after the user binds a phone elsewhere the next tap
 * goes through. When no phone is stored, either option shows a dialog, and confirming it opens
 * VerifyPhoneActivity. Otherwise the chosen screen receives the money amount, plus the id only
 * when it is not 0.
 */
package com.seldeno.mls.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldeno.mls.R;
import com.seldeno.mls.activity.VerifyPhoneActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;

public class UserWithdrawDepositActivity extends AppCompatActivity implements View.OnClickListener {

    private TopView topView;
    /**
     * A null phone means no number is stored under user_phone, and it blocks both channels.
     */
    private String phone;
    /**
     * The amount comes from the intent as a float and is 0 when the extra is missing.
     */
    private float money;
    /**
     * An id of 0, the default when the extra is absent, means no id is forwarded.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("提现");
        MApplication.getInstance().addActivity(this);
        id = getIntent().getLongExtra("id", 0);
        money = getIntent().getFloatExtra("money", 0);
        phone = PreferencesUtils.getString(MApplication.getInstance(), "user_phone", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.event_layout1: { //微信
                // Without a stored phone the dialog offers to bind one before any withdrawal can
                // start.
                if (phone == null) {
                    DeleteInfoDialog infoDialog = new DeleteInfoDialog(this, R.style.InfoDialog, "请前往绑定手机号", 1L, new DeleteInfoDialog.DeleteInfoDialogResult() {
                        @Override
                        public void deleteResult(Long jobId, boolean isDelete) {
                            // Only a true result opens phone verification; a false one leaves the
                            // user on this screen.
                            if (isDelete) {
                                Intent intent = new Intent(UserWithdrawDepositActivity.this, VerifyPhoneActivity.class);
                                ViewUtil.startActivity(UserWithdrawDepositActivity.this, intent);
                            }
                        }
                    });
                    infoDialog.show();
                } else {
                    // With id 0 the extra is left out, so the next screen falls back to its own
                    // default for it.
                    if (id == 0) {
                        Intent intent = new Intent(this, UserWithdrawDepositToWXActivity.class);
                        intent.putExtra("money", money);
                        ViewUtil.startActivity(this, intent);
                    } else {
                        Intent intent = new Intent(this, UserWithdrawDepositToWXActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("money", money);
                        ViewUtil.startActivity(this, intent);
                    }
                }
            }
                break;
            // Same flow as the option above, but the target is UserWithdrawDepositToAliActivity.
            case R.id.event_layout2: { //支付宝
                if (phone == null) {
                    DeleteInfoDialog infoDialog = new DeleteInfoDialog(this, R.style.InfoDialog, "请前往绑定手机号", 1L, new DeleteInfoDialog.DeleteInfoDialogResult() {
                        @Override
                        public void deleteResult(Long jobId, boolean isDelete) {
                            if (isDelete) {
                                Intent intent = new Intent(UserWithdrawDepositActivity.this, VerifyPhoneActivity.class);
                                ViewUtil.startActivity(UserWithdrawDepositActivity.this, intent);
                            }
                        }
                    });
                    infoDialog.show();
                } else {
                    if (id == 0) {
                        Intent intent = new Intent(this, UserWithdrawDepositToAliActivity.class);
                        intent.putExtra("money", money);
                        ViewUtil.startActivity(this, intent);
                    } else {
                        Intent intent = new Intent(this, UserWithdrawDepositToAliActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("money", money);
                        ViewUtil.startActivity(this, intent);
                    }
                }
            }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored phone because it may have been set while VerifyPhoneActivity was in
        // front.
        phone = PreferencesUtils.getString(MApplication.getInstance(), "user_phone", null);

    }
}
