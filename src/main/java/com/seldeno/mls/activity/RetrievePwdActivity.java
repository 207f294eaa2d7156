/*
 * Asks for a phone number and requests a FORGET_PASSWORD captcha from /api/user/send_captcha
 * before moving on to SMS verification. The done callback records success, plus the server's
 * message and code on failure, then posts CAPTCHA. The Handler opens SMSVerificationActivity with
 * the phone on success, or offers registration through a DeleteInfoDialog when a message came
 * back. The dialog reports back through deleteResult, which opens RegisterFirstActivity when the
 * user confirms.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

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

/**
 * 
 * "找回密码"页面
 * 
 */
public class RetrievePwdActivity extends Activity implements View.OnClickListener,
		DeleteInfoDialog.DeleteInfoDialogResult {
	private EditText phoneEditText;
	private TopView topView;
	private String phone;
	/**
	 * Success flag of the captcha request, set by the callbacks and read by the Handler.
	 */
	private boolean isRegist;
	/**
	 * Assigned only when the response reports failure; not cleared between attempts.
	 */
	private String message;
	private int code = 0;
	private static final int CAPTCHA = 1;
	/**
	 * Ids passed to DeleteInfoDialog and compared in deleteResult to tell which dialog answered;
	 * dialogWhetherRegister uses FINDCODEREGISTER.
	 */
	private long CANCEL = 3;
	private long FINDCODEREGISTER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd);
		initView();
		MApplication.getInstance().addActivity(this);
	}

	private void initView() {
		phoneEditText = (EditText) ViewUtil.findViewById(this, R.id.user_phone);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("找回密码");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.next_bt:
			// Trimmed before the empty and format checks, so a number surrounded by spaces still
			// validates.
			phone = phoneEditText.getText().toString().trim();
			if (phone.isEmpty()) {
				DialogUtil.showMessage("请输入手机号码");
			} else if (!ValidformUtil.isMobileNo(phone)) {
				DialogUtil.showMessage("请输入正确的手机号");
			} else {
				// Sent only after the number passes ValidformUtil.isMobileNo.
				requestCaptcha(phone, "FORGET_PASSWORD");
			}
			break;
		default:
			break;
		}
	}

	public void requestCaptcha(String phone, String type) {
		Http.instance().post("/api/user/send_captcha").param("phone", phone)
				.param("type", type).isCache(false).run()
				.done(new ICallback() {

					@Override
					public void call(Arguments args) {
						JSONObject registerJsonObject = (JSONObject) args
								.get(0);
						try {
							// If the success key is missing, getBoolean throws, isRegist keeps its
							// previous value, and CAPTCHA is still posted.
							isRegist = registerJsonObject.getBoolean("success");
							if (isRegist == false) {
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
					public void call(Arguments args) {
						// Nothing is posted on failure, so the Handler does not run for this
						// attempt.
						isRegist = false;
						DialogUtil.showMessage(getResources().getString(
								R.string.empty_net_text));
					}
				});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAPTCHA:
				// Passes the validated phone on to the verification screen.
				if (isRegist) {
					Intent intent = new Intent(RetrievePwdActivity.this,
							SMSVerificationActivity.class);
					intent.putExtra("phone", phone);
					ViewUtil.startActivity(RetrievePwdActivity.this, intent);
				} else if (message != null) {
					dialogWhetherRegister();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改密码页面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码页面");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Uses FINDCODEREGISTER as the dialog id so deleteResult can recognise the answer.
	 */
	public void dialogWhetherRegister() {
		DeleteInfoDialog infoDialog = new DeleteInfoDialog(RetrievePwdActivity.this,
				R.style.InfoDialog, "该手机号尚未注册,是否注册M+运动?", "立即注册", FINDCODEREGISTER, this);
		infoDialog.show();
	}

	@Override
	public void deleteResult(Long targetId, boolean isDelete) {
		// The Long argument is unboxed to compare with the long ids; isDelete is true when the
		// user confirms.
		if (targetId == FINDCODEREGISTER) {
			if (isDelete) {
				Intent intent = new Intent(this,
						RegisterFirstActivity.class);
				ViewUtil.startActivity(this, intent);
			}
		} else if (targetId == CANCEL) {
			// On the CANCEL id a confirmation closes this screen.
			if (isDelete) {
				finish();
			}
		}
	}

}
