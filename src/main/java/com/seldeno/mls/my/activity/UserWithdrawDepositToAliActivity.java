/*
 * Collects an amount, a payee account, a real name and an SMS code, then posts a withdrawal
 * request with type ALIPAY. initData reads an id and a balance from the launching Intent, and the
 * bound phone from preferences. The id picks the endpoints: 0 means the personal captcha and
 * withdrawal URLs, and any other value means the group URLs built from that id. onClick on the
 * timer button requests the code. commitData checks the inputs locally before posting, and a
 * server success calls finishActivity on the application and closes this screen.
 */
package com.seldeno.mls.my.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.android.util.ValidationUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.seldeno.mls.view.TimeButton;
import com.seldeno.mls.view.TopView;

import org.json.JSONObject;

public class UserWithdrawDepositToAliActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText et_money;
	private EditText et_account;
	private EditText et_username;
	private EditText et_identifyingCode;
	private TextView et_phone;
	private TimeButton timeBt;
	/**
	 * Balance taken from the "money" extra, or 0 when the extra is absent; commitData rejects any
	 * amount above it.
	 */
	private float accountBalance;
	private TextView accountBalanceView;
	/**
	 * Bound phone read from preferences, or null when none is stored; both the code request and
	 * commitData stop with a prompt while it is null.
	 */
	private String phone;
	private TopView topView;
	/**
	 * Taken from the "id" extra with default 0, so a missing extra selects the personal endpoints.
	 */
	private long id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_to_alipy);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("提现到支付宝");
		// initView has to run first, because initData writes into the balance and phone views and
		// timeBt is configured right after.
		initView();
		initData();
		timeBt.onCreate(savedInstanceState);
		// The countdown length is 60 * 1000 = 60000, with the given texts before and after
		// sending.
		timeBt.setTextAfter("S后重新发送").setTextBefore("发送验证码").setLenght(60 * 1000);
		// Only timeBt is registered here; the title_back_img and btn_commit cases in onClick fire
		// only if those views are also routed to this listener.
		timeBt.setOnClickListener(this);
	}

	private void initView() {
		et_money = (EditText) findViewById(R.id.tv_money);
		et_account = (EditText) findViewById(R.id.et_account);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_identifyingCode = (EditText) findViewById(R.id.et_identifyingCode);
		accountBalanceView = (TextView) findViewById(R.id.event_price);
		timeBt = (TimeButton) findViewById(R.id.tv_getcode);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.title_back_img:
				finish();
				break;
			case R.id.btn_commit:
				commitData();
				break;
			case R.id.tv_getcode:
				if (phone == null) {
					DialogUtil.showMessage("请先绑定手机号码!");
					break;
				}

				// With id 0 the personal captcha URL is used; otherwise the group URL is built
				// from id, mirroring the choice in commitData.
				if (id == 0) {
					Http.instance().post(ApiUrl.USER_WITHDRAW_DEPOSITS_SEND_CAPTCHA).run().done(new ICallback() {
						@Override
						public void call(Arguments arugments) {
							JSONObject result = (JSONObject) arugments.get(0);
							boolean state = result.optBoolean("success");
							if (state == true) {
								// On a successful send the tapped view loses its listener, so
								// further taps on it request no more codes from this screen.
								v.setOnClickListener(null);
								DialogUtil.showMessage("验证码发送成功");
							} else {
								DialogUtil.showMessage("验证码发送失败");
							}
						}
					});
				} else {
					Http.instance().post(ApiUrl.GROUP_WITHDRAW_DEPOSITS_SEND_CAPTCHA(id)).run().done(new ICallback() {
						@Override
						public void call(Arguments arugments) {
							JSONObject result = (JSONObject) arugments.get(0);
							boolean state = result.optBoolean("success");
							if (state == true) {
								v.setOnClickListener(null);
								DialogUtil.showMessage("验证码发送成功");
							} else {
								DialogUtil.showMessage("验证码发送失败");
							}
						}
					});
				}

				break;
		}
	}

	private void initData() {
		id = getIntent().getLongExtra("id", 0);
		accountBalance = getIntent().getFloatExtra("money", 0);
		// The balance is shown formatted by DecimalFormatUtil with the yuan suffix appended.
		accountBalanceView.setText(DecimalFormatUtil.formatDecimal(accountBalance) + "元");
		phone = PreferencesUtils.getString(MApplication.getInstance(), "user_phone", null);
		if (phone != null) {
			et_phone.setText(phone);
		}
	}

	public void commitData() {
		double money;
		try {
			money = Double.parseDouble(et_money.getText().toString().trim());
		} catch (NumberFormatException e) {
			// 金额无法解析时按0处理，由下方的最低金额校验提示
			money = 0;
		}
		String accountd = et_account.getText().toString().trim();
		String remarks = "用户提现";
		String userName = et_username.getText().toString().trim();
		String identifyingCode = et_identifyingCode.getText().toString().trim();
		if (phone == null) {
			DialogUtil.showMessage("请先绑定手机号码!");
			return;
		}
		// The checks run in order: phone, minimum of 50, balance, then code. For example, 80
		// against a balance of 60.5 passes the minimum but fails the balance check, and the
		// insufficient-balance message is shown.
		if (money < 50) {
			DialogUtil.showMessage("最低提现金额不小于50元");
			return;
		} else if (accountBalance < money) {
			DialogUtil.showMessage("账户余额不足");
			return;
		} else if (identifyingCode.isEmpty()) {
			DialogUtil.showMessage("验证码不能为空");
			return;
		}
		// required throws on the first empty field in the order code, account, name, and that
		// exception's message is shown.
		try {
			// 验证码不能为空
			ValidationUtil.required(identifyingCode, "验证码不能为空");
			ValidationUtil.required(accountd, "收款账户不能为空");
			ValidationUtil.required(userName, "真实姓名不能为空");
		} catch (ValidationUtil.ValidationException e) {
			DialogUtil.showMessage(e.getMessage());
			return;
		}

		// Both branches send the same six parameters; the group branch changes only the URL and
		// the remarks text.
		if (id == 0) {
			Http.instance().post(ApiUrl.USER_WITHDRAW_DEPOSITS)
					.param("money", money)
					.param("remarks", remarks)
					.param("type", "ALIPAY")
					.param("account", accountd)
					.param("name", userName)
					.param("code", identifyingCode)
					.run()
					.done(new ICallback() {
						@Override
						public void call(Arguments arugments) {
							JSONObject result = (JSONObject) arugments.get(0);
							boolean state = result.optBoolean("success");
							if (state == true) {
								DialogUtil.showMessage("您的提现申请已受理,正常1-3个工作日到账.");
								// finishActivity on the application runs before this activity
								// finishes itself.
								MApplication.getInstance().finishActivity();
								UserWithdrawDepositToAliActivity.this.finish();
							} else {
								// When success is false or missing, the server's message field is
								// shown as returned.
								DialogUtil.showMessage(result.optString("message"));
							}
						}
					})
					.fail(new ICallback() {
						@Override
						public void call(Arguments arugments) {
							// A failed request only shows a generic retry message and leaves the
							// form filled.
							DialogUtil.showMessage("提现申请失败,请稍后重试");
						}
					});
		} else {
			remarks = "跑团提现";
			Http.instance().post(ApiUrl.runGroupWithdraw(id))
					.param("money", money)
					.param("remarks", remarks)
					.param("type", "ALIPAY")
					.param("account", accountd)
					.param("name", userName)
					.param("code", identifyingCode)
					.run()
					.done(new ICallback() {
						@Override
						public void call(Arguments arugments) {
							JSONObject result = (JSONObject) arugments.get(0);
							boolean state = result.optBoolean("success");
							if (state == true) {
								DialogUtil.showMessage("您的提现申请已受理,正常1-3个工作日到账.");
								MApplication.getInstance().finishActivity();
								UserWithdrawDepositToAliActivity.this.finish();
							} else {
								DialogUtil.showMessage(result.optString("message"));
							}
						}
					})
					.fail(new ICallback() {
						@Override
						public void call(Arguments arugments) {
							DialogUtil.showMessage("提现申请失败,请稍后重试");
						}
					});
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeBt.onDestroy();
	}

}
