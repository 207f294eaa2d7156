/*
 * Shows the amount due, lets the user choose one of two payment methods, and starts the matching
 * payment helper for the id passed in. The "id" and "money" extras supply the payment id and
 * amount, and the id is also copied into MApplication.PAYID. Each outcome is written to the static
 * MApplication.PAY, which ComSignPayResultActivity reads. Alipay results come back through
 * payStatus, while WXpay results arrive as a "WXPAY" broadcast caught by the inner receiver. Both
 * paths set this activity again as the signup view's click listener.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.alipay.Alipay;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.wxpay.WXpay;
import com.umeng.analytics.MobclickAgent;

public class ComSignPayActivity extends Activity implements View.OnClickListener, Alipay.PaySucessOrNot {

	private WXPAYBroadcastReceiver wxpayBroadcastReceiver;
	private RadioButton aliRadioButton;
	private RadioButton wxrRadioButton;
	private TextView mlsMoneyView;
	/**
	 * The amount comes from the "money" extra and defaults to 0 when it is absent.
	 */
	private double money;
	private long OUT = 1;
	private Activity activity;
	private Boolean b = false;
	/**
	 * The payment id comes from the "id" extra, defaults to 0, and is passed to whichever payment
	 * helper starts.
	 */
	private int payId ;
	TextView signup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_sign_pay);
		activity = this;
		MApplication.getInstance().addActivity(this);
		aliRadioButton = (RadioButton) findViewById(R.id.radio2);
		wxrRadioButton = (RadioButton) findViewById(R.id.radio1);
		mlsMoneyView = (TextView) findViewById(R.id.mls_money);
		signup = (TextView) findViewById(R.id.signup);
		payId = getIntent().getIntExtra("id", 0);
		// The static copy lets the result screen's detail link open the same id after this
		// activity is gone.
		MApplication.PAYID = payId;
		money = getIntent().getDoubleExtra("money", 0);
		// The amount is shown with two decimals, so 12.5 appears as ￥12.50 and a missing extra as
		// ￥0.00.
		mlsMoneyView.setText("￥" + String.format("%.2f", money));
		initReceiver();
		// These two listeners keep the radio buttons exclusive: checking either one unchecks the
		// other.
		aliRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) wxrRadioButton.setChecked(false);
			}
		});
		wxrRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) aliRadioButton.setChecked(false);
			}
		});
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.signup:
			// The two checks are independent ifs, and if neither button is checked, a tap on
			// signup starts no payment.
			if (aliRadioButton.isChecked()) {
				Alipay alipay = new Alipay(this, payId, this);
				alipay.pay();
			}
			if (wxrRadioButton.isChecked()) {
				WXpay wXpay = new WXpay(this, payId);
				wXpay.wxpay();
			}
			break;
			// Tapping a method's row checks its button and also clears the other one explicitly.
			case R.id.wx_pay:
				aliRadioButton.setChecked(false);
				wxrRadioButton.setChecked(true);
				break;
			case R.id.alip_pay:
				wxrRadioButton.setChecked(false);
				aliRadioButton.setChecked(true);
				break;
		default:
			break;
		}
	}

	@Override
	public void payStatus(String payststus, boolean isPay) {
		activity.findViewById(R.id.signup).setOnClickListener(this);
		if (isPay) {
			if ("success".equals(payststus)) {
				DialogUtil.showMessage("支付成功");
				Intent intent = new Intent(this, ComSignPayResultActivity.class);
				MApplication.PAY = true;
				ViewUtil.startTopActivity(this, intent);

			} else if ("process".equals(payststus)) {
				DialogUtil.showMessage("支付结果确认中");
			} else if ("fail".equals(payststus)) {
				DialogUtil.showMessage("支付失败");
				MApplication.PAY = false;
			}

		}
	}

	/**
	 * Listens for the "WXPAY" action, which carries the WXpay outcome in its "tag" extra.
	 */
	private void initReceiver() {
		wxpayBroadcastReceiver = new WXPAYBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WXPAY");
		registerReceiver(wxpayBroadcastReceiver, intentFilter);
	}

	private class WXPAYBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			activity.findViewById(R.id.signup).setOnClickListener(ComSignPayActivity.this);
			if ("WXPAY".equals(action)) {
				activity.findViewById(R.id.signup).setOnClickListener(ComSignPayActivity.this);
				String tag = intent.getStringExtra("tag");
				// A "tag" of "success" sets PAY to true. Any other tag, including a missing one,
				// sets it to false.
				if ("success".equals(tag)) {
					Intent intent1 = new Intent(ComSignPayActivity.this, ComSignPayResultActivity.class);
					intent.putExtra("pay", "success");
					MApplication.PAY = true;
				} else {
					MApplication.PAY = false;
				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start is paired with the page end in onPause under the same page name.
		MobclickAgent.onPageStart("选择支付方式");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择支付方式");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes this screen before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
