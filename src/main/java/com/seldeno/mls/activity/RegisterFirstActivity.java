/*
 * First registration step: checks the phone number and the agreement checkbox, then asks the
 * server to send a "REGISTER" captcha. The callback copies the response into isRegist, message and
 * code, then posts CAPTCHA to handler on the main thread. handler either opens
 * RegisterSecondActivity with the phone number, offers a DeleteInfoDialog when code is 10010, or
 * shows the server message. The dialog reports back through deleteResult, which opens
 * FastLoginActivity for the same phone.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ValidformUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFirstActivity extends Activity implements View.OnClickListener,
		DeleteInfoDialog.DeleteInfoDialogResult {
	private TopView topView;
	private CheckBox checkBox;
	private TextView clausetext;
	private EditText phoneEditText;
	/**
	 * Outcome of the last send_captcha call; handler reads it to choose between moving on and
	 * showing an error.
	 */
	private boolean isRegist = false;
	private String message = null;
	/**
	 * Dialog ids handed to DeleteInfoDialog; deleteResult compares the targetId it receives
	 * against these two values.
	 */
	private long ALREADYREGISTER = 2l;
	private long CANCEL = 3l;
	/**
	 * Server error code from the last refused request; 10010 selects the already-registered
	 * dialog, and any other value selects a plain message.
	 */
	private int code = 1;
	private String phone;// 输入的手机号
	private static final int CAPTCHA = 0;
	private TextView textView;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case CAPTCHA:
				if (isRegist == true) {
                    MApplication.getInstance().addActivity(RegisterFirstActivity.this);
					Intent intent = new Intent(RegisterFirstActivity.this,
							RegisterSecondActivity.class);
					intent.putExtra("phone", phone);
					ViewUtil.startActivity(RegisterFirstActivity.this, intent);
				} else {
					// message stays null until a refused response has been parsed, so nothing is
					// shown in that case.
					if (message != null) {
						if (code == 10010) {
							dialogAlreadyRegister();
						} else {
							DialogUtil.showMessage(message);
						}

					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);
        MApplication.getInstance().addActivity(this);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("注册");
		initView();
	}

	private void initView() {
		phoneEditText = (EditText) ViewUtil.findViewById(this, R.id.user_name);
		textView = (TextView) ViewUtil.findViewById(this, R.id.clause_text);
		checkBox = (CheckBox) ViewUtil.findViewById(this, R.id.radioButton);

		// Prefills the phone field when the launching intent carries PHONE_NUMBER.
		String phonenumber = getIntent().getStringExtra("PHONE_NUMBER");
		if (phonenumber != null) {
			phoneEditText.setText(phonenumber);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.clause_text:
			Intent intent = new Intent(this, StatementActivity.class);
			ViewUtil.startActivity(this, intent);
			break;
		case R.id.next_bt:
			// The trimmed number is kept in phone so that handler and deleteResult can pass it to
			// the next screen.
			phone = phoneEditText.getText().toString().trim();
			// The number format is checked before the agreement box, so an invalid number is
			// reported first even when the box is unchecked.
			if (!ValidformUtil.isMobileNo(phone)) {
				DialogUtil.showMessage("请填写正确的手机号码");
			} else if (!checkBox.isChecked()) {
				DialogUtil.showMessage("请阅读并同意星河马拉松协议");
			} else {
				requestCaptcha(phone, "REGISTER");

			}

			break;
		}
	}

	public void requestCaptcha(String phone, String type) {

		Http.instance().post("/api/user/send_captcha").param("phone", phone)
				.param("type", type).isCache(false).run()
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						JSONObject registerJsonObject = (JSONObject) arguments
								.get(0);

						try {
							// On success, message and code are not updated and keep any earlier
							// values; handler ignores them then.
							isRegist = registerJsonObject.getBoolean("success");
							if (isRegist != true) {
								message = registerJsonObject
										.getString("message");
								code = registerJsonObject.getInt("code");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = handler.obtainMessage();
						msg.what = CAPTCHA;
						handler.sendMessage(msg);
					}
				}).fail(new ICallback() {

					@Override
					public void call(Arguments arguments) {

						isRegist = false;
						// A network failure shows the error here without posting to handler.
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
	public void deleteResult(Long targetId, boolean isDelete) {
		// targetId is unboxed for the comparison with the long ids; only a true isDelete acts, and
		// false leaves the screen as it is.
		if (targetId == ALREADYREGISTER) {
			if (isDelete) {
				Intent intent = new Intent(this, FastLoginActivity.class);
				intent.putExtra("phone", phone);
				ViewUtil.startActivity(this, intent);
			}
		} else if (targetId == CANCEL) {
			if (isDelete) {
				finish();
			}
		}

	}

	public void dialogAlreadyRegister() {
		DeleteInfoDialog infoDialog4 = new DeleteInfoDialog(
				RegisterFirstActivity.this, R.style.InfoDialog, "该手机号已经注册,验证手机号后可直接登录", "发送验证码", ALREADYREGISTER,
				this);
		infoDialog4.show();
	}
}
