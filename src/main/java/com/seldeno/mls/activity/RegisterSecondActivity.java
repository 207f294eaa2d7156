/*
 * Second registration step: shows the masked phone number, runs a 60-second resend countdown and
 * checks the captcha the user types. A single TimerTask posts TIME to handler every second to
 * drive the countdown. At zero the time view becomes a resend button, and a successful resend
 * posts REQUEST to start counting again. The next button sends check_captcha; its result is stored
 * in isRegist and message and passed to handler as CAPTCHA. handler then opens
 * RegisterThirdActivity with the phone and the entered code, or shows the server message.
 * onDestroy cancels the task and the timer.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSecondActivity extends Activity implements
		View.OnClickListener {
	private boolean isRegist = false;
	private String message = null;
	private TopView topView;
	private static final int CAPTCHA = 0;
	private static final int TIME = 1;// 倒计时
	private static final int REQUEST = 17;// 倒计时完成请求
	private String phone;
	private Timer timer;
	/**
	 * Seconds left before a resend is allowed; only handler decrements or resets it.
	 */
	private int countdown = 60;
	private String code;
	/**
	 * Counts failed checks; it starts at 1, so the fourth and every later failure shows the
	 * retry-later hint.
	 */
	private int num = 1;
	private boolean iscaptcha = false;// 是否允许重新获取验证码，默认false 不允许
	private TextView timeView, phoneText;
	private EditText CaptchaEditText;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAPTCHA:
				if (isRegist == true) {
                    MApplication.getInstance().addActivity(RegisterSecondActivity.this);
					Intent intent = new Intent(RegisterSecondActivity.this,
							RegisterThirdActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("code", code);
					ViewUtil.startActivity(RegisterSecondActivity.this, intent);
				} else {
					if (message != null) {
						DialogUtil.showMessage(message);
					}
				}
				break;
			case TIME:
				// Trace from 60: each tick decrements and shows the new value, so "0s" appears on
				// the 60th tick and the resend state on the 61st. The task keeps firing after
				// zero, so later ticks reapply the same state.
				if (countdown == 0) {
					iscaptcha = true;
					timeView.setBackgroundResource(R.drawable.button_click_yellow);
					timeView.setText("重新获取验证码");
					timer = null;

				} else {
					countdown--;
					timeView.setText(countdown + "s");
					timeView.setBackgroundColor(Color.WHITE);// 倒计时中背景设为白色

				}
				break;
			case REQUEST:
				if (isRegist == true) {
					// Resetting countdown restarts the display because the original task is still
					// ticking every second.
					countdown = 60;
					iscaptcha = false;
					DialogUtil.showMessage("验证码已经发送到您的手机");
					if (timer != null && timerTask != null) {
						timer.schedule(timerTask, 1000, 1000);
					}

				} else {
					if (message != null) {
						DialogUtil.showMessage(message);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = TIME;
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
        MApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		timeView = (TextView) ViewUtil.findViewById(this, R.id.time);
		timeView.setBackgroundColor(Color.WHITE);// 设置背景颜色为白色
		CaptchaEditText = (EditText) ViewUtil.findViewById(this, R.id.user_name);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		phoneText = (TextView) ViewUtil.findViewById(this, R.id.phone_num);
		timer = new Timer();

		topView.setTitleBackVisiable();
		topView.setTitleText("注册");

		// 数字*号
		phone = getIntent().getStringExtra("phone");
		// Characters at indices 3 to 6 are replaced, so 12345678901 becomes 123****8901.
		// StringBuilder.replace clamps the end index, but a number shorter than three characters
		// throws.
		if (phone != null && phone != "" && !phone.isEmpty()) {
			StringBuilder newphone = new StringBuilder(phone)
					.replace(3, 7, "****");
			phoneText.setText(newphone.toString());
		} else {
			phoneText.setText("");
		}
		// The first tick comes one second after the screen opens, then one every second.
		timer.schedule(timerTask, 1000, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.next_bt:
			code = CaptchaEditText.getText().toString().trim();
			if (code.isEmpty()) {
				DialogUtil.showMessage("验证码不能为空");
			} else {
				requestCaptcha(phone, "REGISTER", code);
			}
			break;

		case R.id.time:

			// Taps on the time view do nothing until the countdown has reached zero.
			if (iscaptcha) {
				captcha(phone, "REGISTER");
			}
			break;
		}
	}

	// 重新获取验证码
	public void captcha(String phone, String type) {

		Http.instance().post("/api/user/send_captcha").param("phone", phone)
				.param("type", type).isCache(false).run()
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						JSONObject registerJsonObject = (JSONObject) arguments
								.get(0);

						try {
							// Only a successful send posts REQUEST; a refused send stores message
							// and posts nothing.
							isRegist = registerJsonObject.getBoolean("success");
							if (isRegist != true) {
								message = registerJsonObject
										.getString("message");
							} else {

								Message msg = handler.obtainMessage();
								msg.what = REQUEST;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}).fail(new ICallback() {

					@Override
					public void call(Arguments arguments) {

						isRegist = false;
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});

	}

	// 检验验证号
	public void requestCaptcha(String phone, String type, String code) {

		Http.instance().post("/api/user/check_captcha").param("phone", phone)
				.param("type", type).param("code", code).isCache(false).run()
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						JSONObject registerJsonObject = (JSONObject) arguments
								.get(0);

						try {
							isRegist = registerJsonObject.getBoolean("success");
							if (isRegist != true) {
								message = registerJsonObject
										.getString("message");
								// Example: failures move num from 1 to 2, 3 and 4; the next
								// failure shows the hint, and the CAPTCHA message posted below
								// still shows the server text.
								if (num < 4) {
									num++;
								} else {
									com.seldeno.android.util.DialogUtil
											.hintMessage(
													RegisterSecondActivity.this,
													"请稍后再试");
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Posted for both outcomes, including after a parse error, so handler
						// decides from isRegist.
						Message msg = handler.obtainMessage();
						msg.what = CAPTCHA;
						handler.sendMessage(msg);
					}
				}).fail(new ICallback() {

					@Override
					public void call(Arguments arguments) {

						isRegist = false;
						DialogUtil.showMessage(getResources().getString(
								R.string.empty_net_text));
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("注册页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task stops the ticks even when timer was already set to null at zero.
		timerTask.cancel();
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
