/*
 * Lets the user edit their body weight, reusing the height layout and its nick_name field with a
 * kilogram hint. The field starts from the "user_weight" preference, and confirming sends the
 * trimmed text to UserModel.updateUser under "bodyWeight". A success response saves the value
 * locally and finishes the page. A false result shows a failure message, and a network failure
 * shows the empty_net_text string; in both cases the page stays open.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class EditedWeightActivity extends Activity implements
		View.OnClickListener {

	private MApplication mApplication;
	private TopView topView;
	private EditText name;
	/**
	 * Server field name sent with the new weight.
	 */
	private String KEY = "bodyWeight";
	private int num = 8;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_height);
		MApplication.getInstance().addActivity(this);
		topView = ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("修改体重");
		mApplication = MApplication.getInstance();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.confirm_bt:
			changeNickName();
			break;
		default:
			break;
		}
	}

	public void initView() {
		name = ViewUtil.findViewById(this, R.id.nick_name);
		name.setHint("请输入体重(kg)");
		name.setText(PreferencesUtils.getString(this, "user_weight"));
	}

	/**
	 * Trimmed text that is empty, for example only spaces, fails the isEmpty test and shows the
	 * prompt without any request.
	 */
	public void changeNickName() {
		final String nickName = name.getText().toString().trim();
		if (nickName != null && nickName != "") {
			if (nickName != null && !nickName.isEmpty()) {
				UserModel.updateUser(KEY, nickName)
						.done(new ICallback() {

							@Override
							public void call(Arguments arguments) {
								JSONObject object = (JSONObject) arguments
										.get(0);
								try {
									// A missing or non-boolean "success" raises JSONException,
									// which is only logged, leaving the user with no feedback.
									if (object.getBoolean("success")) {
										DialogUtil.showMessage("体重修改成功");
										// Stored only after the server accepts, so the next visit
										// prefills the confirmed weight.
										PreferencesUtils.putString(
												mApplication, "user_weight",
												nickName);
										finish();
									} else {
										DialogUtil.showMessage("体重修改失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						})
						.fail(new ICallback() {
							@Override
							public void call(Arguments arguments) {
								DialogUtil
										.showMessage(getString(R.string.empty_net_text));
							}
						});
			} else {
				DialogUtil.showMessage("请输入体重");
			}
		} else {
			DialogUtil.showMessage("请输入体重");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改体重页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改体重页面");
		MobclickAgent.onPause(this);
	}
}
