/*
 * Screen where a user builds a custom running challenge from server-supplied limits for distance,
 * weekly run days and deposit, sees the resulting bonus, and pays the deposit. On create it
 * fetches the plan limits and shows their minimums; picker screens opened from onClick are read
 * back in onRestart through shared fields on MApplication. Submitting posts the chosen values to
 * the server, and a successful reply's order string is handed to the wrapper for the chosen
 * payment type. The outcome returns either through payStatus or through a WXPAY broadcast, and a
 * successful payment opens the success screen and closes this one. Network callbacks reach the
 * views only through the Handler's two message codes.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.ActiveRuleActivity;
import com.seldeno.mls.alipay.AlipayOrderinfo;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.model.CustomplansModel;
import com.seldeno.mls.run.model.FrequencyConfigModel;
import com.seldeno.mls.run.model.KmConfigModel;
import com.seldeno.mls.run.model.PlansModel;
import com.seldeno.mls.run.model.SignActivitiesModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.wxpay.WXpayOrderinfo;
import com.umeng.analytics.MobclickAgent;

public class CustomChallengeActivity extends Activity implements
		View.OnClickListener, AlipayOrderinfo.PaySucessOrNot {
	/**
	 * Message code for the plan-limits reply; the same value is also sent as the "from" extra when
	 * opening the rules screen.
	 */
	private static final int ACTIVITY = 1;
	/**
	 * Message code for a successful sign-up reply that carries an order string to pay.
	 */
	private static final int ATTEND = 2;
	private TextView distanceView;
	private TextView timesView;
	private TextView bonusText_1;
	private TextView bonusText_2;
	private TextView depositView;
	private ImageView activeRuleView;
	private SignActivitiesModel signActivitiesModel;
	/**
	 * Payment choice, "wx" or "alipay", set only by the two payment buttons once all three values
	 * are nonzero; while null, submission is refused.
	 */
	private String type;
	private GifLoadingDialog gifLoadingDialog;
	/**
	 * Currently chosen values; zero means not chosen, and each action leading to payment stops
	 * while any of them is zero.
	 */
	private int km;
	private int times;
	private int money;
	/**
	 * Multipliers found by the last calculationBonus call; they keep their previous value when no
	 * range matches, and the formula label prints them directly.
	 */
	private double kmRange = 0, freRange = 0;
	private PlansModel plansModel;
	/**
	 * Set when a picker screen is opened, so onRestart refreshes the values only after returning
	 * from one.
	 */
	private boolean isSelectData = false;
	private String orderInfo;
	private LinearLayout ll_pay_zhifubao;
	private LinearLayout ll_pay_weixin;
	private WXPAYBroadcastReceiver wxpayBroadcastReceiver;

	/**
	 * Bound to the thread that built the activity, so the network callbacks below change views
	 * only by sending it messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ACTIVITY:
				gifLoadingDialog.dismiss();
				// A null reply, or one without plans, leaves the screen blank with the loading
				// dialog already closed.
				CustomplansModel customplansModel = (CustomplansModel) msg.obj;
				if (customplansModel != null
						&& customplansModel.getPlans() != null) {
					plansModel = customplansModel.getPlans();
					// Each choice starts at its configured minimum, so the challenge can be
					// submitted without opening any picker.
					km = plansModel.getKmConfig().getMin();
					times = plansModel.getFrequencyConfig().getMin();
					money = plansModel.getDepositConfig().getMin();
					distanceView.setText(plansModel.getKmConfig().getMin()
							+ "公里");
					timesView.setText("一周跑"
							+ plansModel.getFrequencyConfig().getMin() + "天");
					depositView.setText(plansModel.getDepositConfig().getMin()
							+ "元");
					// calculationBonus must run before the label below is built, because it fills
					// kmRange and freRange, which that label prints.
					bonusText_2
							.setText(String.format(
									"%1.2f",
									calculationBonus(plansModel.getKmConfig()
											.getMin(), plansModel
											.getFrequencyConfig().getMin(),
											plansModel.getKmConfig(),
											plansModel.getFrequencyConfig(),
											plansModel.getDepositConfig()
													.getMin())));
					// With freRange 50, kmRange 1.2 and a minimum deposit of 100, this reads
					// 50.0%x1.2x100元= beside the 60.00 shown above.
					bonusText_1.setText(freRange+"%x"+kmRange+"x"
							+ plansModel.getDepositConfig().getMin() + "元=");
				}
				break;
			case ATTEND:
				if (signActivitiesModel != null
						&& signActivitiesModel.getOrderInfo() != null
						&& !signActivitiesModel.getOrderInfo().isEmpty()) {
					// The handler reads the field rather than msg.obj; the order string goes
					// unchanged to the wrapper matching type, and the result comes back through
					// payStatus or the WXPAY broadcast.
					orderInfo = signActivitiesModel.getOrderInfo();
					if (type.equals("alipay")) {
						gifLoadingDialog.dismiss();
						AlipayOrderinfo alipay = new AlipayOrderinfo(
								CustomChallengeActivity.this,
								CustomChallengeActivity.this);
						alipay.pay(orderInfo);
					}
					if (type.equals("wx")) {
						gifLoadingDialog.dismiss();
						WXpayOrderinfo wXpay = new WXpayOrderinfo(
								CustomChallengeActivity.this);
						wXpay.pay(orderInfo);

					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createchallenge_success);
		// Clears values left by an earlier visit, so onRestart only picks up choices made from
		// this screen.
		MApplication.customDistance =0;
		MApplication.customTimes =0;
		MApplication.customDeposit =0;
		// Registered here so the receiver is listening before any payment can start.
		initReceiver();
		initView();

	}

	private void initView() {
		activeRuleView = (ImageView) findViewById(R.id.close_img);
		distanceView = (TextView) findViewById(R.id.copy_history);
		timesView = (TextView) findViewById(R.id.begintime);
		depositView = (TextView) findViewById(R.id.my_ListScore);
		bonusText_1 = (TextView) findViewById(R.id.qualification_layout);
		bonusText_2 = (TextView) findViewById(R.id.ic_group_address_1);
		ll_pay_weixin = (LinearLayout) findViewById(R.id.qualification_text);
		ll_pay_zhifubao = (LinearLayout) findViewById(R.id.num_layout);

		gifLoadingDialog = new GifLoadingDialog(this);
		// The dialog stays up until the request finishes; both the done and fail callbacks dismiss
		// it.
		gifLoadingDialog.show();
		CustomplansModel.getCustomplans()
				.done(new ICallback() {

					@Override
					public void call(Arguments args) {
						// The reply object is forwarded as is; the handler does the cast and the
						// null checks.
						Message msg = new Message();
						msg.what = ACTIVITY;
						msg.obj = args.get(0);
						handler.sendMessage(msg);
					}
				}).fail(new ICallback() {

					@Override
					public void call(Arguments args) {
						gifLoadingDialog.dismiss();
						DialogUtil
								.showMessage(getString(R.string.empty_net_text));
					}

				});

	}

	@Override
	public void payStatus(String status, boolean isPay) {
		if (isPay) {
			if ("success".equals(status)) {
				MobclickAgent.onEvent(CustomChallengeActivity.this, "plan_pay");
				DialogUtil.showMessage("支付成功");
				Intent intent1 = new Intent(CustomChallengeActivity.this,
						SuccessStartActivity.class);
				ViewUtil.startActivity(CustomChallengeActivity.this, intent1);
				finish();
			} else if ("process".equals(status)) {
				DialogUtil.showMessage("支付结果确认中");
			} else if ("fail".equals(status)) {
				DialogUtil.showMessage("支付失败");
				MApplication.PAY = false;
			} else if ("cancel".equals(status)) {
				DialogUtil.showMessage("支付已取消");
				MApplication.PAY = false;
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.listview:
			finish();
			break;
		case R.id.insure_num:// 每周挑战金额
			// The deposit and distance pickers need limits from the plan, so they do nothing until
			// the first reply has arrived; the run-days picker gets no extras and opens at any
			// time.
			if (plansModel == null) {
				break;
			}
			isSelectData = true;
			Intent intent4 = new Intent(CustomChallengeActivity.this,
					ChallengeDepositActivity.class);
			intent4.putExtra("plan", plansModel.getDepositConfig());
			ViewUtil.startActivity(CustomChallengeActivity.this, intent4);
			break;
		case R.id.cancel_bt:// 挑战公里数
			if (plansModel == null) {
				break;
			}
			isSelectData = true;
			Intent intent2 = new Intent(CustomChallengeActivity.this,
					ChallengeDistanceActivity.class);
			intent2.putExtra("plan", plansModel.getKmConfig());
			ViewUtil.startActivity(CustomChallengeActivity.this, intent2);
			break;
		case R.id.my_record:// 挑战周期
			isSelectData = true;
			Intent intent3 = new Intent(CustomChallengeActivity.this,
					ChallengeTimesActivity.class);
			ViewUtil.startActivity(CustomChallengeActivity.this, intent3);
			break;
		case R.id.close_img:
			Intent intent = new Intent(CustomChallengeActivity.this,
					ActiveRuleActivity.class);
			intent.putExtra("from", ACTIVITY);
			startActivity(intent);
			break;
		case R.id.qualification_text:
			// Both payment buttons repeat the submit checks, so a method can be picked only once
			// all three values are set; the chosen button gets the pic_11 background and the other
			// gets photo_yellow.
			if (km == 0) {
				DialogUtil.showMessage("请选择挑战公里数");
				break;
			}
			if (times == 0) {
				DialogUtil.showMessage("请选择挑战每周天战天数");
				break;
			}
			if (money == 0) {
				DialogUtil.showMessage("请选择挑战契约金");
				break;
			}
			type = "wx";
			ll_pay_weixin.setBackgroundResource(R.drawable.pic_11);
			ll_pay_zhifubao.setBackgroundResource(R.drawable.photo_yellow);
			break;
		case R.id.num_layout:
			if (km == 0) {
				DialogUtil.showMessage("请选择挑战公里数");
				break;
			}
			if (times == 0) {
				DialogUtil.showMessage("请选择挑战每周天战天数");
				break;
			}
			if (money == 0) {
				DialogUtil.showMessage("请选择挑战契约金");
				break;
			}
			type = "alipay";
			ll_pay_zhifubao.setBackgroundResource(R.drawable.pic_11);
			ll_pay_weixin.setBackgroundResource(R.drawable.photo_yellow);
			break;
		case R.id.ic_group_address:
			// plan_attend is counted on every tap, even when a check below stops the submission;
			// plan_design is counted only when the request is actually sent.
			MobclickAgent.onEvent(CustomChallengeActivity.this, "plan_attend");
			if (km == 0) {
				DialogUtil.showMessage("请选择挑战公里数");
				break;
			}
			if (times == 0) {
				DialogUtil.showMessage("请选择挑战每周天战天数");
				break;
			}
			if (money == 0) {
				DialogUtil.showMessage("请选择挑战契约金");
				break;
			}
			if (type == null || type == "") {
				DialogUtil.showMessage("请选择支付方式");
				break;
			} else {
				MobclickAgent.onEvent(CustomChallengeActivity.this,
						"plan_design");
				joinChallenge(km, times, money, type);
			}
			break;

		default:
			break;
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Other returns, such as from the rules page, also reach here, so the flag limits the
		// refresh to returns from a picker.
		if (isSelectData) {
			isSelectData = false;
			// Only nonzero shared values replace the current ones, so leaving a picker without a
			// choice keeps the earlier value.
			if (MApplication.customDistance != 0) {
				km = MApplication.customDistance;
				distanceView.setText(MApplication.customDistance + "公里");
			}
			if (MApplication.customTimes != 0) {
				times = MApplication.customTimes;
				timesView.setText("一周跑" + MApplication.customTimes + "天");
			}
			if (MApplication.customDeposit != 0) {
				money = MApplication.customDeposit;
				depositView.setText(MApplication.customDeposit + "元");
			}
			// Without plan limits there are no ranges to look up, so only the texts of the chosen
			// values change.
			if (plansModel != null) {
				bonusText_2.setText(String.format("%1.2f", calculationBonus(km,
						times, plansModel.getKmConfig(),
						plansModel.getFrequencyConfig(), money)));
				// The deposit shown falls back to the plan minimum when money is zero.
				bonusText_1.setText(freRange+"%x"+kmRange+"x"
						+(money==0?plansModel.getDepositConfig().getMin():money) + "元=");
			}

		}
	}

	/**
	 * Sends the chosen values and payment type to the server. A reply marked successful goes to
	 * the handler as ATTEND, which dismisses the dialog there, while a refusal or a network
	 * failure dismisses it here with a message.
	 */
	private void joinChallenge(int dailyKm, int times, int deposit, String type) {

		gifLoadingDialog.show();
		SignActivitiesModel
				.JoinedCustomChallenge(dailyKm, times, deposit, type)
				.done(new ICallback() {

					@Override
					public void call(Arguments args) {

						// Stored in the field because the ATTEND branch of the handler reads
						// signActivitiesModel, not msg.obj.
						signActivitiesModel = (SignActivitiesModel) args.get(0);
						if (signActivitiesModel.isSuccess()) {
							Message msg = new Message();
							msg.obj = signActivitiesModel;
							msg.what = ATTEND;
							handler.sendMessage(msg);

						} else {
							gifLoadingDialog.dismiss();
							DialogUtil.showMessage("报名失败");
						}
					}
				}).fail(new ICallback() {

					@Override
					public void call(Arguments args) {
						gifLoadingDialog.dismiss();
						DialogUtil
								.showMessage(getString(R.string.empty_net_text));
					}

				});
	}

	/**
	 * Same reply handling as joinChallenge, but the sign-up names a project and a deposit by id.
	 */
	private void updateActivities(long projectId, long depositId, String type) {
		gifLoadingDialog.show();
		SignActivitiesModel.updateActivitiesJoined(projectId, depositId, type)
				.done(new ICallback() {

					@Override
					public void call(Arguments args) {

						signActivitiesModel = (SignActivitiesModel) args.get(0);

						if (signActivitiesModel.isSuccess()) {
							Message msg = new Message();
							msg.obj = signActivitiesModel;
							msg.what = ATTEND;
							handler.sendMessage(msg);
						} else {
							DialogUtil.showMessage("报名失败");
						}
					}
				}).fail(new ICallback() {

					@Override
					public void call(Arguments args) {
						DialogUtil
								.showMessage(getString(R.string.empty_net_text));
					}

				});
	}

	/**
	 * Receives payment results broadcast with action WXPAY, with the outcome carried in the "tag"
	 * extra.
	 */
	private class WXPAYBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("WXPAY".equals(action)) {
				String tag = intent.getStringExtra("tag");
				if ("success".equals(tag)) {
					MobclickAgent.onEvent(CustomChallengeActivity.this,
							"plan_pay");
					DialogUtil.showMessage("支付成功");
					MApplication.PAY = true;

					Intent intent1 = new Intent(CustomChallengeActivity.this,
							SuccessStartActivity.class);
					ViewUtil.startActivity(CustomChallengeActivity.this,
							intent1);
					// Unregistering here and clearing the field stops onDestroy from unregistering
					// a second time, which the platform rejects with an exception.
					unregisterReceiver(wxpayBroadcastReceiver);
					wxpayBroadcastReceiver = null;
					finish();

				} else if ("cancal".equals(tag)) {
					MApplication.PAY = false;
					DialogUtil.showMessage("支付已取消");

				} else if ("fail".equals(tag)) {
					MApplication.PAY = false;
					DialogUtil.showMessage("支付失败");
				}

			}

		}
	};

	/**
	 * Registered on this activity's context; it is undone by onDestroy or by a successful payment,
	 * whichever comes first.
	 */
	private void initReceiver() {
		wxpayBroadcastReceiver = new WXPAYBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WXPAY");
		this.registerReceiver(wxpayBroadcastReceiver, intentFilter);

	}

	/*
	 * 计算奖金
	 */
	public double calculationBonus(int km, int day,
			KmConfigModel kmConfigModel,
			FrequencyConfigModel frequencyConfigModel, double deposit) {
		// Each loop keeps the value of the last range containing the input, with both bounds
		// inclusive. The bonus is kmRange times freRange taken as a percentage of deposit: with
		// kmRange 1.2, freRange 50 and deposit 100, 1.2 × 50 / 100 × 100 gives 60.0.
		for (int i = 0; i < kmConfigModel.getRange().size(); i++) {
			if (km >= kmConfigModel.getRange().get(i).getMin()
					&& km <= kmConfigModel.getRange().get(i).getMax()) {
				kmRange = kmConfigModel.getRange().get(i).getValue();
			}
		}
		for (int i = 0; i < frequencyConfigModel.getRange().size(); i++) {
			if (day >= frequencyConfigModel.getRange().get(i).getMin()
					&& day <= frequencyConfigModel.getRange().get(i).getMax()) {
				freRange = frequencyConfigModel.getRange().get(i).getValue();
			}
		}
		return (kmRange * freRange) / 100 * deposit;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("定制挑战计划页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("定制挑战计划页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Null when the success branch of the receiver has already unregistered it.
		if (wxpayBroadcastReceiver != null) {
			unregisterReceiver(wxpayBroadcastReceiver);
			wxpayBroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
