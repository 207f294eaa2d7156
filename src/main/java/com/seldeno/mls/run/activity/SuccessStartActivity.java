/*
 * Confirmation screen shown after a challenge plan starts. On creation it shows loading and asks
 * the server through CurrentPlanModel.hasJoined for the current plan. A successful reply is posted
 * to handler as JOIN. The handler fills in the task description, saves the plan token, builds the
 * share data and reveals the invite button. Tapping invite then opens a popup that shares the plan
 * to WeChat friends or Moments.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.run.model.CurrentPlanModel;
import com.seldeno.mls.run.model.HasJoinedModel;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.ShareChallengePopupWindow;
import com.umeng.analytics.MobclickAgent;

public class SuccessStartActivity extends Activity implements View.OnClickListener {
	/**
	 * The only message code the handler acts on.
	 */
	private static final int JOIN = 1;
	private TextView challengeDesc;
	private ImageView challengePicture;
	private Button shareBt;
	private HasJoinedModel hasJoinedModel;
	private CurrentPlanModel currentPlanModel;
	private GifLoadingDialog gifLoadingDialog;
	private String description;
	private String inProgressImageUrl;
	private ShareChallengePopupWindow shareChallengePopupWindow;
	private String shareUrl;
	private String shareDescription;
	private String shareImageUrl;
	private String shareTitle;
	private EventModel eventModel;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case JOIN:
				// Without a plan nothing is filled in, eventModel stays null and this code never
				// makes shareBt visible.
				if (currentPlanModel != null && currentPlanModel.getPlan() != null) {
					// Frequency and daily distance go into the sentence; a plan with frequency 3
					// and dailyKm 5 yields "在未来七天内完成3次5km的任务…".
					challengeDesc.setText("在未来七天内完成" + currentPlanModel.getPlan().getFrequency() + "次"
							+ currentPlanModel.getPlan().getDailyKm() + "km的任务，你将解锁\"跑者就把钱赚了\"成就。若任务失败你将得\"慈善家\"称号，并得到被围观小伙伴抱大腿的待遇。");
					// Stores the token in preferences under "challenge_token", so it outlasts this
					// activity.
					PreferencesUtils.putString(SuccessStartActivity.this, "challenge_token",
							currentPlanModel.getPlan().getToken());
					shareUrl = currentPlanModel.getPlan().getShareUrl();
					shareDescription = currentPlanModel.getPlan().getShareDescription();
					shareImageUrl = currentPlanModel.getPlan().getShareImageUrl();
					shareTitle = currentPlanModel.getPlan().getShareTitle();
					// The share values are kept both in fields and in eventModel; onClick reads
					// only eventModel.
					eventModel = new EventModel();
					eventModel.setShareUrl(shareUrl);
					eventModel.setShareDescription(shareDescription);
					eventModel.setShareTitle(shareTitle);
					eventModel.setLogoImageUrl(shareImageUrl);
					shareBt.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_start);
		gifLoadingDialog = new GifLoadingDialog(this);
		initView();

	}

	private void initView() {
		// Loading is shown before the request and dismissed in both outcomes.
		gifLoadingDialog.show();
		challengePicture = (ImageView) findViewById(R.id.iv_challenge_picture);
		challengeDesc = (TextView) findViewById(R.id.tv_challenge_desc);
		shareBt = (Button) findViewById(R.id.bt_invitefriend);

		CurrentPlanModel.hasJoined().done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				currentPlanModel = (CurrentPlanModel) arguments.get(0);
				// Dismissed before the success check, so an unsuccessful reply leaves the page
				// without a description or share data.
				gifLoadingDialog.dismiss();
				if (currentPlanModel.isSuccess()) {
					Message msg = handler.obtainMessage();
					msg.what = JOIN;
					msg.obj = currentPlanModel;
					handler.sendMessage(msg);
				}
			}
		}).fail(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				gifLoadingDialog.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_invitefriend:
			MobclickAgent.onEvent(this, "plan_share");
			// eventModel is null until JOIN is handled, so a tap before then still logs the event
			// but opens nothing.
			if (eventModel != null) {
				shareRecords(v, eventModel);
			}
			break;
		case R.id.bt_complete:
			finish();

			break;
		}
	}

	private void shareRecords(View view, final EventModel eventModel) {
		shareChallengePopupWindow = new ShareChallengePopupWindow(SuccessStartActivity.this,
				new CallBackPostDetailListener() {
					@Override
					public void onclick(View v) {
						// Only the WeChat friends and Moments buttons share; the Weibo and QQ
						// branches do nothing, and every click closes the popup.
						int id = v.getId();
						if (id == R.id.share_weibo) {
						} else if (id == R.id.share_qq) {
						} else if (id == R.id.share_weixin) {
							ShareUtil.showShare(SuccessStartActivity.this, eventModel, Wechat.NAME);
						} else if (id == R.id.share_pengyouquan) {
							ShareUtil.showShare(SuccessStartActivity.this, eventModel,
									WechatMoments.NAME);
						}
						shareChallengePopupWindow.dismiss();
					}
				});
		shareChallengePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause so the visit is paired.
		MobclickAgent.onPageStart("挑战计划支付成功页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("挑战计划支付成功页面");
		MobclickAgent.onPause(this);
	}
}
