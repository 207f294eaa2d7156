/*
 * Confirmation screen shown after a run-group activity is created. onCreate takes a serialized
 * RunGroupRunActivitiesModel from the "model" extra, then initView finds the views and initData
 * fills them. initData also copies the share fields into an EventModel, which the share popup
 * later sends to ShareUtil for the chosen platform. The finish button calls MApplication's
 * finishActivity, opens GroupActivitiesDetailActivity for this activity and closes this screen.
 * onResume and onPause report the page to MobclickAgent.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivitiesModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.SharePopupWindow;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

public class ActivitiesCreateSuccessActivity extends Activity implements
		View.OnClickListener {

	private TopView topView;
	private ImageView circleImageView;
	private TextView groupName;
	private TextView start_time;
	private TextView address;
	private SharePopupWindow sharePopupWindow;
	/**
	 * Read once in onCreate. Every other method reads the activity data through it, so the "model"
	 * extra must be present.
	 */
	private RunGroupRunActivitiesModel runGroupActivitiesModel;
	private EventModel eventModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createactivities_success);

		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleFinishVisiable();
		topView.setTitleText("创建成功");
		runGroupActivitiesModel = (RunGroupRunActivitiesModel) getIntent()
				.getSerializableExtra("model");
		// 初始化view
		initView();
		// 获取数据
		initData();
	}

	private void initData() {
		groupName.setText(runGroupActivitiesModel.getActivity().getName());
		Glide.with(this)
				.load(runGroupActivitiesModel.getActivity().getImageUrl())
				.into(circleImageView);
		// Start and end times are split at their first space into a day part and a time part.
		try {
			if (DateFormatterUtil.isSameDayOfMillis(runGroupActivitiesModel
					.getActivity().getStartTime(), runGroupActivitiesModel
					.getActivity().getEndTime())) {
				// When both fall on the same day, the whole start and only the end's time are
				// shown. The substrings taken from indexOf(" ") keep the space. So "<day> 08:00"
				// and "<day> 10:00" become "<day>", two spaces, "08:00~ 10:00".
				start_time.setText(runGroupActivitiesModel.getActivity()
						.getStartTime()
						.substring(
								0,
								runGroupActivitiesModel.getActivity()
										.getStartTime().indexOf(" "))
						+ " "
						+ runGroupActivitiesModel
								.getActivity()
								.getStartTime()
								.substring(
										runGroupActivitiesModel.getActivity()
												.getStartTime()
												.indexOf(" "),
										runGroupActivitiesModel.getActivity()
												.getStartTime().length()) + "~"
						+ runGroupActivitiesModel.getActivity().getEndTime()
								.substring(
										runGroupActivitiesModel.getActivity()
												.getEndTime().indexOf(" "),
										runGroupActivitiesModel.getActivity()
												.getEndTime().length()));
			} else {
				// When the days differ, only the two day parts are shown, as
				// "<startDay>~<endDay>".
				start_time.setText(runGroupActivitiesModel.getActivity()
						.getStartTime()
						.substring(
								0,
								runGroupActivitiesModel.getActivity()
										.getStartTime().indexOf(" ")) + "~"
						+ runGroupActivitiesModel
								.getActivity()
								.getEndTime()
								.substring(
										0,
										runGroupActivitiesModel.getActivity()
												.getEndTime().indexOf(" ")));

			}
		} catch (Exception e) {
			// Any exception from the same-day check or the substrings falls back to the day-only
			// range of the different-days case.
			e.printStackTrace();
			start_time.setText(runGroupActivitiesModel.getActivity()
					.getStartTime()
					.substring(
							0,
							runGroupActivitiesModel.getActivity()
									.getStartTime().indexOf(" "))
					+ "~"
					+ runGroupActivitiesModel
							.getActivity()
							.getEndTime()
							.substring(
									0,
									runGroupActivitiesModel.getActivity()
											.getEndTime().indexOf(" ")));
		}
		// A null or empty location shows fixed placeholder text in place of an address.
		if (runGroupActivitiesModel.getActivity().getLocation() == null
				|| runGroupActivitiesModel.getActivity().getLocation().isEmpty()) {
			address.setText("自行安排");
		} else {
			address.setText(runGroupActivitiesModel.getActivity().getLocation());
		}
		// Built once here and reused by every share choice. The share title is the activity name
		// and the logo is the separate share image URL.
		eventModel = new EventModel();
		eventModel.setShareUrl(runGroupActivitiesModel.getActivity()
				.getShareUrl());
		eventModel.setShareDescription(runGroupActivitiesModel.getActivity()
				.getShareDescription());
		eventModel.setShareTitle(runGroupActivitiesModel.getActivity()
				.getName());
		eventModel.setLogoImageUrl(runGroupActivitiesModel.getActivity()
				.getShareImageUrl());
	}

	private void initView() {
		circleImageView = (ImageView) findViewById(R.id.group_image);
		groupName = (TextView) findViewById(R.id.group_name);
		start_time = (TextView) findViewById(R.id.start_time);
		address = (TextView) findViewById(R.id.tv_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.imageButton:
			share(v);
			break;
		case R.id.title_finish:
			// Runs before the detail screen is started. This activity then closes itself with
			// finish().
			MApplication.getInstance().finishActivity();
			Intent intent = new Intent(this, GroupActivitiesDetailActivity.class);
			// The detail screen gets the run group id and activity id under "id" and "activityId",
			// the same keys the applicants screen reads.
			intent.putExtra("id", runGroupActivitiesModel.getActivity().getRunGroupId());
			intent.putExtra("activityId", runGroupActivitiesModel.getActivity().getId());
			ViewUtil.startActivity(this, intent);
			finish();
			break;
		}
	}

	private void share(View v) {

		// The callback reads the sharePopupWindow field, so it dismisses whichever popup was built
		// most recently.
		sharePopupWindow = new SharePopupWindow(this,
				new CallBackPostDetailListener() {

					@Override
					public void onclick(View v) {
						switch (v.getId()) {
						case R.id.share_weibo:
							ShareUtil.showShare(
									ActivitiesCreateSuccessActivity.this,
									eventModel, SinaWeibo.NAME);
							break;
						case R.id.share_qq:
							ShareUtil.showShare(
									ActivitiesCreateSuccessActivity.this,
									eventModel, QQ.NAME);
							break;
						case R.id.share_weixin:
							ShareUtil.showShare(
									ActivitiesCreateSuccessActivity.this,
									eventModel, Wechat.NAME);
							break;
						case R.id.share_pengyouquan:
							ShareUtil.showShare(
									ActivitiesCreateSuccessActivity.this,
									eventModel, WechatMoments.NAME);
							break;
						case R.id.share_cancel:
							break;
						case R.id.share_copy:
							// Copies only the share URL, as plain text labelled "text", and
							// confirms with a message.
							ClipboardManager myClipboard;
							myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							String text = eventModel.getShareUrl();
							ClipData myClip = ClipData.newPlainText("text", text);
							myClipboard.setPrimaryClip(myClip);
							DialogUtil.showMessage("已复制到粘贴板");
							break;
						}
						// Runs after every choice, including cancel and ids that match no case, so
						// any tap closes the popup.
						sharePopupWindow.dismiss();
					}
				});
		// The field is assigned before the popup is shown, so it is set by the time a choice can
		// trigger dismiss().
		sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动创建成功页面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动创建成功页面");
		MobclickAgent.onPause(this);

	}
}
