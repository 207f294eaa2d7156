/*
 * Collects an amount, a real name and an SMS code, then posts a withdrawal request with type WX.
 * The payee comes from a WeChat user lookup through ShareSDK. Tapping the account field starts the
 * lookup, and onComplete forwards the Platform to handler. handler fills the account field with
 * the nickname and stores the openid in openId. commitData sends the displayed nickname as
 * "nickname" and openId as "account". The id from the Intent picks the personal endpoints (0) or
 * the group endpoints, and a server success closes this screen.
 */
package com.seldeno.mls.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.android.util.Logger;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWithdrawDepositToWXActivity extends AppCompatActivity implements View.OnClickListener,
		PlatformActionListener {
	private EditText et_money;
	private TextView et_account;
	private EditText et_username;
	private EditText et_identifyingCode;
	private TextView et_phone;
	private TimeButton timeBt;
	/**
	 * Message code shared by onComplete and handler to mark a finished user-info lookup.
	 */
	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Balance from the "money" extra, defaulting to 0; commitData rejects any amount above it.
	 */
	private float accountBalance;
	private TextView accountBalanceView;
	private String phone;
	private TopView topView;

	/**
	 * Set only by handler from the exported platform data, so it stays null until a lookup has
	 * succeeded.
	 */
	private String openId;
	/**
	 * Taken from the "id" extra with default 0, so a missing extra selects the personal captcha
	 * and withdrawal endpoints.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_to_weixin);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("提现到微信");
		// ShareSDK is initialised before initEvent, so a tap on the account field can already get
		// the platform.
		ShareSDK.initSDK(this);
		ShareSDK.closeDebug();
		initView();
		initEvent();
		initData();
		timeBt.onCreate(savedInstanceState);
		// The countdown length is 60 * 1000 = 60000.
		timeBt.setTextAfter("S后重新发送").setTextBefore("发送验证码").setLenght(60 * 1000);
		// Only timeBt is registered here; the back and commit cases in onClick fire only if those
		// views are also routed to this listener.
		timeBt.setOnClickListener(this);
	}

	private void initEvent() {
		// The account field is a TextView filled by the lookup rather than typed, so tapping it is
		// the only way this class sets a payee.
		et_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform p = ShareSDK.getPlatform(Wechat.NAME);
				p.setPlatformActionListener(UserWithdrawDepositToWXActivity.this);
				p.SSOSetting(true);
				// showUser(null) requests the signed-in user's own info; the result arrives in
				// onComplete with ACTION_USER_INFOR.
				p.showUser(null);
			}
		});

	}

	private void initView() {
		accountBalanceView = (TextView) findViewById(R.id.event_price);
		et_money = (EditText) findViewById(R.id.tv_money);
		et_account = (TextView) findViewById(R.id.et_account);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_identifyingCode = (EditText) findViewById(R.id.et_identifyingCode);
		timeBt = (TimeButton) findViewById(R.id.tv_getcode);
	}

	private void initData() {
		phone = PreferencesUtils.getString(MApplication.getInstance(), "user_phone", null);
		if (phone != null) {
			et_phone.setText(phone);
		}
		id = getIntent().getLongExtra("id", 0);
		accountBalance = getIntent().getFloatExtra("money", 0);
		accountBalanceView.setText(DecimalFormatUtil.formatDecimal(accountBalance) + "元");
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
				// from id, as in commitData.
				if (id == 0) {
					Http.instance().post(ApiUrl.USER_WITHDRAW_DEPOSITS_SEND_CAPTCHA).run().done(new ICallback() {
						@Override
						public void call(Arguments arugments) {
							JSONObject result = (JSONObject) arugments.get(0);
							boolean state = result.optBoolean("success");
							if (state == true) {
								// On a successful send the tapped view loses its listener, so this
								// screen requests no further codes.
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

	/**
	 * The Handler is created with the activity, so it uses the main looper and applies lookup
	 * results to the views on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_AUTH_COMPLETE:
					Platform plat = (Platform) msg.obj;
					PlatformDb platDB = plat.getDb();

					// The nickname shown here is what commitData later reads back and sends as
					// "nickname".
					et_account.setText(platDB.getUserName());
					try {
						// exportData is parsed as JSON. If "openid" is absent, getString throws,
						// the error is printed, and openId keeps whatever value it had before.
						JSONObject jObject = new JSONObject(platDB.exportData());
						openId = jObject.getString("openid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Logger.e("Platform", "----" + openId);
					break;
				default:
					break;
			}
		}
	};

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
		// Order of checks: phone, minimum of 50, then balance. For example, an empty amount parses
		// to 0 and gets the minimum-amount message. The code is checked by ValidationUtil below.
		if (money < 50) {
			DialogUtil.showMessage("最低提现金额不小于50元");
			return;
		} else if (accountBalance < money) {
			DialogUtil.showMessage("账户余额不足");
			return;
		}
		try {
			// 验证码不能为空
			ValidationUtil.required(identifyingCode, "验证码不能为空");
			// accountd is the displayed nickname, so this check fails until a lookup has filled
			// the field.
			ValidationUtil.required(accountd, "收款账户不能为空");
			ValidationUtil.required(userName, "真实姓名不能为空");
		} catch (ValidationUtil.ValidationException e) {
			DialogUtil.showMessage(e.getMessage());
			return;
		}

		// Both branches send the same seven parameters, with openId as "account"; the group branch
		// changes only the URL and the remarks text.
		if (id == 0) {
			Http.instance().post(ApiUrl.USER_WITHDRAW_DEPOSITS)
					.param("money", money)
					.param("remarks", remarks)
					.param("type", "WX")
					.param("nickname", accountd)
					.param("account", openId)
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
								UserWithdrawDepositToWXActivity.this.finish();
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
							// A failed request only shows a generic retry message and keeps the
							// form and openId as they were.
							DialogUtil.showMessage("提现申请失败,请稍后重试");
						}
					});
		} else {
			remarks = "跑团提现";
			Http.instance().post(ApiUrl.runGroupWithdraw(id))
					.param("money", money)
					.param("remarks", remarks)
					.param("type", "WX")
					.param("nickname", accountd)
					.param("account", openId)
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
								UserWithdrawDepositToWXActivity.this.finish();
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
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// Only user-info results are forwarded, and the Platform travels as msg.obj so handler can
		// read its database.
		if (i == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Errors and cancellations are ignored, so the account field and openId keep their earlier
	 * values.
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int i) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timeBt.onDestroy is paired with the timeBt.onCreate call made in onCreate.
		timeBt.onDestroy();
	}

}
