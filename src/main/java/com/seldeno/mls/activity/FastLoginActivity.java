/*
 * Logs a user in with a phone number and an SMS code. A code request posts to send_captcha, and
 * its result reaches the handler as CAPTCHA; on success a one-second timer sends TIME ticks that
 * count down from 60 and re-enable the get-code button at zero. The iscaptcha flag is the gate
 * shared by the click handler, the network callbacks, the timer task and the handler. A login
 * result arrives as LOGIN and is either saved to preferences and app state before moving on, or
 * shown as the server's message. A "phone" extra fills the field and requests a code at once.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.LoginUseModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ValidformUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FastLoginActivity extends Activity implements View.OnClickListener {
	/** 验证码登陆成功 */
	private static final int LOGIN = 0;
	/** 验证码的时间显示 */
	private static final int CAPTCHA = 1;
	/** 更新验证码时间 */
	private static final int TIME = 2;

	private TopView topView;
	/** 手机 */
	private EditText userNameView;
	/** 短信验证码 */
	private EditText codeView;
	/** 是否接口成功返回 */
	private boolean isRegist;
	private UserModel userModel;
	/**
	 * Server message from a failed code request, stored by requestCaptcha before CAPTCHA is posted
	 * and shown by that branch.
	 */
	private String message;
	/**
	 * Latest login result, written by requestLogin's callback just before LOGIN is posted and read
	 * only in that branch.
	 */
	private LoginUseModel longinUseModel;
	/** 验证码成功的提示语 */
	private TextView timeText;
	private TextView remindText;
	private String userName;
	/** 验证码 */
	private String code;
	/** 倒计时 */
	private int countdown = 60;
	/**
	 * Single timer for the activity, created in initView and cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * True while the get-code button accepts taps. False while the countdown runs or while a
	 * request is pending.
	 */
	private boolean iscaptcha = true;// 表示答应获取验证码是否为该样式
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_fast);
		MApplication.getInstance().addActivity(this);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("手机快速登录");
		initView();
		initEvent();
	}

	private void initEvent() {
		remindText.setText(getClickableSpan());
	}

	// 温馨提示文字转换（划线）
	private SpannableString getClickableSpan() {

		View.OnClickListener mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};
		SpannableString spanableInfo = new SpannableString(
				"温馨提示：未注册的手机号,登录时将自动注册账号,且代表您已同意《M+注册及免责协议》");
		// The span covers the last 11 characters, exactly the bracketed agreement title including
		// both brackets. Its listener does nothing; a tap anywhere on the text opens
		// StatementActivity through the listener set in initView.
		int start = spanableInfo.length() - 11;
		int end = spanableInfo.length();
		spanableInfo.setSpan(new Clickable(mListener), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;

	}

	private void initView() {
		timeText = (TextView) ViewUtil.findViewById(this, R.id.button);
		remindText = (TextView) ViewUtil.findViewById(this, R.id.remind_text);
		userNameView = (EditText) ViewUtil.findViewById(this, R.id.user_name);
		codeView = (EditText) ViewUtil.findViewById(this, R.id.user_pwd);
		timer = new Timer();
		remindText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FastLoginActivity.this,
						StatementActivity.class);
				startActivity(intent);
			}
		});

		// With a phone passed in, the field is filled and a code is requested at once. Setting
		// iscaptcha to false blocks the button until the countdown ends or the request fails.
		phone = getIntent().getStringExtra("phone");
		if (phone != null && !phone.isEmpty()) {
			iscaptcha = false;
			userNameView.setText(phone);
			// This path skips the ValidformUtil format check that the button path applies.
			requestCaptcha(phone, "PHONE_LOGIN");
			codeView.requestFocus();
		}
	}

	/**
	 * 将部分文字点击事件实现
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			// Delegates to the listener given at construction.
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the linked text in a fixed blue with an underline.
			ds.setColor(Color.parseColor("#4a82bf"));
			ds.setUnderlineText(true);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				if (longinUseModel.isSuccess()) {
					userModel = longinUseModel.getUser();
					// The login data is saved before any screen change: preferences first, then
					// the app-level token and user object.
					MApplication.getInstance().finishActivity();
					PreferencesUtils.putBoolean(FastLoginActivity.this,
							"not_password", userModel.isNotPassword());
					PreferencesUtils.putString(FastLoginActivity.this,
							"user_name", userModel.getMobileNumber());
					// "user_name" holds the number returned by the server, while "user_phone"
					// holds the number typed into the field.
					PreferencesUtils.putString(FastLoginActivity.this,
							"user_phone", userName);
					PreferencesUtils.putString(FastLoginActivity.this,
							"api_token", longinUseModel.getUser()
									.getApiToken()); // 保存token
					PreferencesUtils.putString(FastLoginActivity.this,
							"rong_cloud_token",
							userModel.getRongCloudToken());

					PreferencesUtils.putString(FastLoginActivity.this,
							"user_weight", userModel.getBodyWeight());
					PreferencesUtils.putString(FastLoginActivity.this,
							"user_height", userModel.getHeight());
					PreferencesUtils.putBoolean(FastLoginActivity.this,
							"not_password", userModel.isNotPassword());
					PreferencesUtils.putString(FastLoginActivity.this,
							"user_id", userModel.getId() + "");
					// Runs after "api_token" has been written, so the app picks up the new token.
					MApplication.getInstance().updateApiToken();
					MApplication.getInstance().setUser(userModel);
					DialogUtil.showMessage("登录成功");
					// The main screen opens only when weight and height both parse to non-zero and
					// an image URL exists; e.g. weight "0" sends the user to UserSexActivity to
					// fill in the profile.
					if (Float.parseFloat(userModel.getBodyWeight()) != 0
							&& Float.parseFloat(userModel.getHeight()) != 0
							&& userModel.getImageUrl() != null) {
						Intent intent = new Intent(FastLoginActivity.this,
								MainActivity.class);
						ViewUtil.startActivity(FastLoginActivity.this, intent);
					} else {
						Intent intent = new Intent(FastLoginActivity.this,
								UserSexActivity.class);// 自己填写信息
						ViewUtil.startActivity(FastLoginActivity.this, intent);
					}
					FastLoginActivity.this.finish();

				} else {
					DialogUtil.showMessage(longinUseModel.getMessage());
				}
				break;
			case CAPTCHA:
				// On success the count resets to 60 and the gate stays closed, and the task is
				// scheduled with its first tick after 1000 ms and then every 1000 ms.
				if (isRegist) {
					countdown = 60;
					iscaptcha = false;
					DialogUtil.showMessage("获取成功");
					if (timer != null && timerTask != null) {
						timer.schedule(timerTask, 1000, 1000);// 倒计时
					}
				} else {
					// On failure the gate reopens so the user can try again, and the server
					// message is shown when there is one.
					iscaptcha = true;
					if (message != null) {
						DialogUtil.showMessage(message);
					}
				}
				break;
			case TIME:
				// Starting from 60, the first tick shows "59s" and the sixtieth shows "0s". The
				// sixty-first tick finds zero, reopens the gate and restores the button.
				if (countdown == 0) {
					iscaptcha = true;
					timerTask = null;
					timeText.setBackgroundResource(R.drawable.button_click_yellow);
					timeText.setText("重新获取验证码");
				} else {
					countdown--;
					timeText.setText(countdown + "s");
					timeText.setBackgroundColor(Color.WHITE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Runs on the timer's thread, so it only posts to the handler. Once the gate reopens,
			// ticks keep firing but post nothing.
			if (!iscaptcha) {
				Message msg = handler.obtainMessage();
				msg.what = TIME;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.login_bt:
			// Login only checks that both fields are non-empty; the phone format is not checked
			// here.
			userName = userNameView.getText().toString().trim();
			code = codeView.getText().toString().trim();
			if (userName.isEmpty()) {
				DialogUtil.showMessage("手机号不能为空");
			} else if (code.isEmpty()) {
				DialogUtil.showMessage("验证码不能为空");
			} else {
				requestLogin(userName, code);
			}
			break;
		case R.id.button:
			// Taps are ignored while a request is pending or a countdown is active.
			if (iscaptcha) {
				userName = userNameView.getText().toString().trim();
				if (userName.isEmpty()) {
					DialogUtil.showMessage("手机号不能为空");
				} else if (!ValidformUtil.isMobileNo(userName)) {
					DialogUtil.showMessage("请填写正确的手机号码");
				} else {
					iscaptcha = false;
					requestCaptcha(userName, "PHONE_LOGIN");
					codeView.requestFocus();
				}
			}
			break;
		}
	}

	/** 发送短信验证码 */
	public void requestCaptcha(String phone, String type) {
		// Posts phone and type without caching; both callers pass "PHONE_LOGIN".
		Http.instance().post("/api/user/send_captcha").param("phone", phone)
				.param("type", type).isCache(false).run()
				.done(new ICallback() {
					@Override
					public void call(Arguments args) {
						JSONObject registerJsonObject = (JSONObject) args.get(0);
						try {
							// On failure the server message is stored before CAPTCHA is posted.
							isRegist = registerJsonObject.getBoolean("success");
							if (!isRegist) {
								message = registerJsonObject
										.getString("message");
							}
							Message msg = handler.obtainMessage();
							msg.what = CAPTCHA;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						// A network failure reopens the gate and marks the request as failed, so
						// no countdown starts.
						isRegist = false;
						iscaptcha = true;
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});

	}

	/** 手机验证登陆 */
	public void requestLogin(String phone, String code) {
		// The result is handled on the main thread through LOGIN; a network failure only shows a
		// message.
		LoginUseModel.getCaptchaLoginUseModel(phone, code)
				.done(new ICallback() {
					@Override
					public void call(Arguments args) {
						longinUseModel = (LoginUseModel) args.get(0);
						Message msg = handler.obtainMessage();
						msg.what = LOGIN;
						handler.sendMessage(msg);
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and is ended in onPause under the same name.
		MobclickAgent.onPageStart("快速登录页面"); // 统计页面

		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("快速登录页面");

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Stops the countdown so no ticks reach the handler after the activity is gone.
			timer.cancel();
		}
		super.onDestroy();
	}

}
