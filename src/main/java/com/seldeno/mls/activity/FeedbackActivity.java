/*
 * Lets the user send free-text feedback along with a contact phone number or email. The TopView
 * submit button calls commit, which validates the input and posts it through UserModel.feedBack. A
 * successful reply goes to handler, which clears both fields and shows a single-button thank-you
 * dialog; closing that dialog reaches deleteResult, which finishes the activity.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ValidformUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener, DeleteInfoDialog.DeleteInfoDialogResult {
	private TopView topView;
	private EditText adviseEd,phoneEd;
	private MApplication mApplication;
	private int num = 200;
	private final int FINISH = 0;
	private TextView textview;
	/**
	 * Set when submit starts commit and cleared on every path through it, and again when the reply
	 * arrives.
	 */
	private boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		MApplication.getInstance().addActivity(this);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleSubmitVisiable();
		topView.setTitleText("意见反馈");
		mApplication = MApplication.getInstance();
		initView();
	}

	private void initView() {
		adviseEd = (EditText)ViewUtil.findViewById(this, R.id.advise_edit);
		phoneEd = (EditText)ViewUtil.findViewById(this, R.id.phone_text);

		textview = (TextView)ViewUtil.findViewById(this, R.id.textView33);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
			
		case R.id.title_submit:
			if(!flag){
				flag=true;
				commit();
			}
			break;
			
		default:
			break;
		}
	}

	public void commit() {
		String content = adviseEd.getText().toString().trim();
		String phone = phoneEd.getText().toString().trim();
		if (content.isEmpty() || content == null) {
			DialogUtil.showMessage("内容不能为空");
			flag=false;
			return;
		}else if(!ValidformUtil.isMobileNo(phone)){
			if(!ValidformUtil.isValidEmail(phone)){
				DialogUtil.showMessage("请输入正确的手机号或者邮箱");
				flag=false;
				return;
			}
			flag=false;
			
		}
		if (content.length() > 200) {
			textview.setVisibility(View.VISIBLE);
			flag=false;
		} else {
			textview.setVisibility(View.GONE);
			flag=false;
			// A reply with success true is routed through handler as FINISH; otherwise the
			// server's message text is shown. A failed request shows the generic network text.
			UserModel.feedBack(content, phone).done(new ICallback() {

				@Override
				public void call(Arguments arguments) {
					JSONObject jsonObject = (JSONObject) arguments.get(0);
					flag=false;
					if (jsonObject.optBoolean("success")) {
						Message message = handler.obtainMessage();
						message.what = FINISH;
						handler.sendMessage(message);
					} else {
						String errorMessage = jsonObject.optString("message");
						DialogUtil.showMessage(errorMessage);
					}
				}
			}).fail(new ICallback() {
				
				@Override
				public void call(Arguments arguments) {
					DialogUtil.showMessage(FeedbackActivity.this.getString(R.string.empty_net_text));
				}
			});
		}

	}

	public void initEvent() {

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH:
				adviseEd.setText("");
				phoneEd.setText("");
				// This activity is the dialog's result listener, so dismissing the dialog calls
				// deleteResult; the 0 target id is not read there.
				DeleteInfoDialog infoDialog = new DeleteInfoDialog(FeedbackActivity.this,R.style.InfoDialog, "感谢您的参与!", 0l, FeedbackActivity.this);
				infoDialog.singleButton = true;
				infoDialog.show();
				break;

			}
		}

	};

	@Override
	public void deleteResult(Long targetId, boolean isDelete) {
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start/end and session resume/pause are reported in matching pairs across onResume
		// and onPause.
		MobclickAgent.onPageStart("意见反馈页面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈页面");
		MobclickAgent.onPause(this);
	}

}
