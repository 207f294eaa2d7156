/*
 * Collects a member's sign-up for a paid run-group challenge and then starts payment. onCreate
 * reads the ChallengeDetailModel from "model" plus the group and challenge ids. initView then
 * finds the views, and initData fills them with the name, weekly frequency, deposit per run, daily
 * distance and total deposit. Tapping sign sends the trimmed declaration with both ids. On a
 * successful reply the screen opens SelectPayActivity with the returned order and closes itself.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.SelectPayActivity;
import com.seldeno.mls.rungroup.model.ChallengeAttendModel;
import com.seldeno.mls.rungroup.model.ChallengeDetailModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

public class ChallengeSignUpActivity extends Activity implements
                View.OnClickListener {

    private TopView topView;

    /**
     * Run-group id from the "id" extra, defaulting to 0; sent unchanged with the sign-up request.
     */
    private long id;

    /**
     * Challenge id from the "aid" extra, sent alongside id.
     */
    private long aid;

    /**
     * Used only for display and for the payment amount; the sign-up request itself carries id, aid
     * and the declaration.
     */
    private ChallengeDetailModel runChallengeActivityModel;

    /**
     * Holds the latest sign-up response; its pay order supplies the order id passed to payment.
     */
    private ChallengeAttendModel challengeAttendModel;

    private TextView name;

    private TextView time;

    private TextView deposit;

    private TextView km;

    private TextView allmoney;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge_signup);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("报名");

        runChallengeActivityModel = (ChallengeDetailModel) getIntent()
                        .getSerializableExtra("model");
        id = getIntent().getLongExtra("id", 0);
        aid = getIntent().getLongExtra("aid", 0);
        initView();
        initData();
    }

    private void initData() {
        name.setText(runChallengeActivityModel.getName());
        time.setText("一周" + runChallengeActivityModel.getFrequency() + "次");
        deposit.setText(runChallengeActivityModel.getDailyDeposit() + "元");
        km.setText(runChallengeActivityModel.getDailyKm() + "公里");
        // The total deposit is frequency times deposit per run, so 3 runs a week at 10 each gives
        // "30元".
        allmoney.setText(runChallengeActivityModel.getFrequency()
                        * runChallengeActivityModel.getDailyDeposit() + "元");
    }

    private void initView() {
        name = ViewUtil.findViewById(this, R.id.tv_name);
        time = ViewUtil.findViewById(this, R.id.tv_time);
        deposit = ViewUtil.findViewById(this, R.id.tv_deposit);
        km = ViewUtil.findViewById(this, R.id.tv_km);
        allmoney = ViewUtil.findViewById(this, R.id.tv_money);
        editText = (EditText) ViewUtil.findViewById(this, R.id.ed_input);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.sign:
                // Trimmed, so a declaration of only spaces is sent as an empty string.
                String declaration = editText.getText().toString().trim();
                sign(id, aid, declaration);
                break;
        }
    }

    private void sign(long id, long aid, String declaration) {
        ChallengeAttendModel.challengeAttend(id, aid, declaration).done(
                new ICallback() {

                    @Override
                    public void call(Arguments arguments) {
                        challengeAttendModel = arguments.get(0);
                        // Payment opens only on success. Otherwise the user stays on this form,
                        // with no message unless the request itself failed.
                        if (challengeAttendModel.isSuccess()) {
                            MobclickAgent.onEvent(ChallengeSignUpActivity.this, "challengeActivities_enterPaySuccess");

                            Intent intent = new Intent(
                                            ChallengeSignUpActivity.this,
                                            SelectPayActivity.class);
                            // The order id comes from the pay order carried in the successful
                            // response.
                            intent.putExtra("orderId", challengeAttendModel.getPayOrder()
                                    .getOrderId());
                            // Recomputes the same product shown in the total field, so the amount
                            // sent to payment matches what the user saw.
                            intent.putExtra("money",
                                    runChallengeActivityModel.getFrequency()
                                            * runChallengeActivityModel.getDailyDeposit());
                            // 标志挑战跳转
                            intent.putExtra("type", 3);
                            ViewUtil.startActivity(ChallengeSignUpActivity.this,
                                    intent);
                            // Removes the form from the back stack, so returning from payment does
                            // not land on it again.
                            finish();
                        }

                    }
                }).fail(new ICallback() {

            @Override
            public void call(Arguments arguments) {
                // Errors in the request itself arrive here rather than in done, and only they
                // produce this message.
                DialogUtil.showMessage("报名失败，请稍后重试");
            }
        });
    }
}
