/*
 * Lets the user pick one of two sex values, marks the choice with a check image, and sends it to
 * the server through UserModel.updateUser. The starting value comes from the "sex" intent extra. A
 * click switches the images at once. The server callback then either stores the value in the sex
 * field and the "user_sex" preference, or redraws the images from the previous value.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.Logger;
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

public class ChangeSexActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private ImageView manImage, womanImage;
	private MApplication mApplication;
	/**
	 * Holds the value the caller passed or the server last confirmed. initView draws from it, so
	 * after a failed update it is the value the screen rolls back to.
	 */
	private String sex;
	private TopView topView ;
	/**
	 * SEX is the field name sent to updateUser, and MALE and FEMALE are the two values sent for
	 * it.
	 */
	private String SEX = "sex";
	private String MALE = "MALE";
	private String FEMALE = "FEMALE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sex);
		topView = (TopView) ViewUtil.findViewById(this,R.id.top_title);
		MApplication.getInstance().addActivity(this);
		topView.setTitleBackVisiable();
		topView.setTitleText("修改性别") ;
		mApplication = MApplication.getInstance();
		intent = getIntent();
		sex = intent.getStringExtra("sex");
		// A missing extra falls back to MALE, so the equals call in initView never runs on null.
		if (sex == null) {
			sex = MALE;
		}
		initView();
	}

	private void initView() {
		manImage = (ImageView) ViewUtil.findViewById(this,R.id.man_image);
		womanImage = (ImageView) ViewUtil.findViewById(this,R.id.woman_image);

		// The comparison is case-sensitive, so any value other than exactly "MALE" (for example
		// "male" or "FEMALE") shows the woman image.
		if (sex.equals(MALE)) {
			womanImage.setVisibility(View.GONE);
			manImage.setVisibility(View.VISIBLE);
		} else {
			manImage.setVisibility(View.GONE);
			womanImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_img:
				this.finish();
				break;
			case R.id.man_layout:
				womanImage.setVisibility(View.GONE);
				manImage.setVisibility(View.VISIBLE);
				changeSex(MALE);
				break;
			case R.id.woman_layout:
				manImage.setVisibility(View.GONE);
				womanImage.setVisibility(View.VISIBLE);
				changeSex(FEMALE);
				break;

			default:
				break;
		}
	}

	/**
	 * The request runs asynchronously, so while it is pending the images already show s even
	 * though the sex field still holds the old value.
	 */
	public void changeSex(final String s) {
		UserModel.updateUser(SEX, s).done(new ICallback() {
			@Override
			public void call(Arguments arg) {
				JSONObject jsonObject = (JSONObject) arg.get(0);
				Logger.e("jsonObject", jsonObject.toString());
				try {
					// Only a true "success" replaces sex and saves s under "user_sex". A false one
					// calls initView, which restores the images for the previous sex.
					if (jsonObject.getBoolean("success")){
						DialogUtil.showMessage("性别修改成功");
						PreferencesUtils.putString(mApplication, "user_sex", s);
						sex = s;
					}else {
						DialogUtil.showMessage("性别修改失败");
						initView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).fail(new ICallback() {
			@Override
			public void call(Arguments arg0) {
				// A failed request also rolls the images back to the stored sex.
				DialogUtil.showMessage(getString(R.string.empty_net_text));
				initView();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start is paired with the page end in onPause under the same page name.
		MobclickAgent.onPageStart("修改性别页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改性别页面");
		MobclickAgent.onPause(this);
	}
}
