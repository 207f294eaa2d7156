/*
 * Shows the outcome of a payment based on the static MApplication.PAY flag, which
 * ComSignPayActivity sets, and offers navigation from there. The flag is read in onResume, so the
 * screen is redrawn each time it comes back to the foreground. The detail link uses
 * MApplication.PAYID, and the share branch uses MApplication.EVENTID, where -1 selects a different
 * destination. Both the back view and the back key open MainActivity on page 3 and finish this
 * screen.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class ComSignPayResultActivity extends Activity implements View.OnClickListener {
	private TextView text, payDelitView, isSuccess, titleView, payButtonView;
	private String isPay;
	private ImageView statusImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		MApplication.getInstance().addActivity(this);
		initView(); // 初始化view
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("支付结果页面");
		MobclickAgent.onResume(this);
		// On success the pay button is hidden and the text view is shown. On failure only the
		// title and image change, so the other views keep their layout state.
		if(MApplication.PAY){
			statusImageView.setVisibility(View.VISIBLE);
			payButtonView.setVisibility(View.GONE);
			titleView.setText("支付成功");
			isSuccess.setText("支付成功");
			text.setVisibility(View.VISIBLE);
			statusImageView.setImageResource(R.drawable.ic_pay_success);
		}else {
			statusImageView.setVisibility(View.VISIBLE);
			titleView.setText("支付失败!");
			statusImageView.setImageResource(R.drawable.ic_pay_fail);
		}
	}

	private void initView() {
		text = (TextView) findViewById(R.id.text);
		payDelitView = (TextView) findViewById(R.id.pay_delit);
		isSuccess = (TextView) findViewById(R.id.issuccess);
		titleView = (TextView) findViewById(R.id.title);
		payButtonView = (TextView) findViewById(R.id.pay_button);
		statusImageView = (ImageView) findViewById(R.id.imageView7);

		payDelitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event screen gets PAYID, a "flag" of "topart" when paid or "topaid" when
				// not, and a "from" of 2.
				Intent intent2 = new Intent(ComSignPayResultActivity.this, EventDetailsActivity.class);
				intent2.putExtra("id", MApplication.PAYID);
				if (MApplication.PAY) {
					intent2.putExtra("flag", "topart");
				} else {
					intent2.putExtra("flag", "topaid");
				}
				intent2.putExtra("from", 2);
				startActivity(intent2);
			}
		});

		// The pay button only closes this screen.
		payButtonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// 返回
			Intent intent1 = new Intent(ComSignPayResultActivity.this, MainActivity.class);
			intent1.putExtra("page", 3);
			startActivity(intent1);
			finish();
			break;
		case R.id.share:
			// When EVENTID is -1, a paid result goes to MainActivity on page 3 and an unpaid one
			// goes to TobePaidActivity. The break here skips the match detail screen.
			if(MApplication.EVENTID == -1){
				if(MApplication.PAY){
					Intent intent = new Intent(ComSignPayResultActivity.this, MainActivity.class);
					intent.putExtra("page", 3);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ComSignPayResultActivity.this, TobePaidActivity.class);
					intent.putExtra("page", 3);
					startActivity(intent);
				}

				break;
			}
				// Any other EVENTID opens MatchDetailActivity for that id with a skipflag of 3.
				Intent intent2 = new Intent(ComSignPayResultActivity.this, MatchDetailActivity.class);
				intent2.putExtra("id", MApplication.EVENTID);
				intent2.putExtra("skipflag", 3);
				startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回
			Intent intent = new Intent(ComSignPayResultActivity.this, MainActivity.class);
			intent.putExtra("page", 3);
			startActivity(intent);
			finish();
			// The slide animation set after finish applies to leaving this screen.
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);

		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("支付结果页面");
		MobclickAgent.onPause(this);
	}

}
