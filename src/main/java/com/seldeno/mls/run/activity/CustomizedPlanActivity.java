/*
 * Lets the user pick a challenge project and an initial deposit from a list loaded from the
 * server, choose WeChat or Alipay, then sign up and pay. initView starts the list request, and
 * both network callbacks hand their results to handler as Messages, so the grids and payment
 * hand-off run in handleMessage. A successful sign-up posts ATTEND, which passes the returned
 * order info to the payment helper picked by type. Alipay results come back through payStatus, and
 * WeChat results come back as a "WXPAY" broadcast to a receiver that lives from onCreate until
 * payment success or onDestroy. The choices are kept in selectProjectId, selectMoneyId and type,
 * and each is checked before sign-up.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.ActiveRuleActivity;
import com.seldeno.mls.adapter.ChallengeMoneyAdapter;
import com.seldeno.mls.adapter.ChallengeProjectAdapter;
import com.seldeno.mls.alipay.AlipayOrderinfo;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.DepositsModel;
import com.seldeno.mls.model.OrderActivitesModel;
import com.seldeno.mls.run.model.ActivitiesListModel;
import com.seldeno.mls.run.model.ActivitiesModel;
import com.seldeno.mls.run.model.SignActivitiesModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.GridViewForScrollView;
import com.seldeno.mls.wxpay.WXpayOrderinfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CustomizedPlanActivity extends Activity implements
		View.OnClickListener, AlipayOrderinfo.PaySucessOrNot {

	private GridViewForScrollView initmoney_gridview;
	private GridViewForScrollView project_gridview;
	private LinearLayout ll_pay_weixin;
	private LinearLayout ll_pay_zhifubao;

	/**
	 * Message codes for handler: ACTIVITY carries the loaded project list, ATTEND a successful
	 * sign-up.
	 */
	private static final int ACTIVITY = 1;
	private static final int ATTEND = 2;
	private ActivitiesListModel activitiesListModel;
	private ActivitiesModel activitiesModel;
	private SignActivitiesModel signActivitiesModel;
	private ImageView activeRuleView;
	private String description;
	private String inProgressImageUrl;
	/** 跑步项目 **/
	private List<ActivitiesModel> activitiesModels = new ArrayList<ActivitiesModel>();
	/** 初始金额 **/
	private List<DepositsModel> depositsModels = new ArrayList<DepositsModel>();
	private ChallengeProjectAdapter challengeProjectAdapter;
	private ChallengeMoneyAdapter challengeMoneyAdapter;
	private GifLoadingDialog gifLoadingDialog;
	private boolean selectWeixin = false;
	private boolean selectAlipay = false;
	// wx or alipay
	private String type;
	private String orderInfo;
	private OrderActivitesModel orderActivitesModel;
	private long projectId;
	private long depositId;
	private long payId;
	/**
	 * -1 means nothing chosen; onClick refuses to sign up while either id is still -1.
	 */
	private long selectProjectId = -1;
	private long selectMoneyId = -1;
	private WXPAYBroadcastReceiver wxpayBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_activities);

		// Registered before any request starts, so a WeChat result broadcast is received for as
		// long as this screen lives; onDestroy undoes it unless the success path already has.
		initReceiver();

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		project_gridview = (GridViewForScrollView) this
				.findViewById(R.id.num_text);
		initmoney_gridview = (GridViewForScrollView) this
				.findViewById(R.id.record_iamge);
		activeRuleView = (ImageView) this.findViewById(R.id.close_img);
		project_gridview.setVisibility(View.VISIBLE);
		initmoney_gridview.setVisibility(View.VISIBLE);

		ll_pay_weixin = (LinearLayout) findViewById(R.id.qualification_text);
		ll_pay_zhifubao = (LinearLayout) findViewById(R.id.num_layout);

		gifLoadingDialog = new GifLoadingDialog(CustomizedPlanActivity.this);
		// Stays up until the list request ends, and is dismissed either in the ACTIVITY case or in
		// the fail callback.
		gifLoadingDialog.show();

		// Both adapters start on the same list objects the click listeners index into;
		// depositsModels is later refilled in place and handed over again with setData.
		challengeProjectAdapter = new ChallengeProjectAdapter(
				getApplicationContext(), activitiesModels);
		challengeMoneyAdapter = new ChallengeMoneyAdapter(
				getApplicationContext(), depositsModels);
		project_gridview.setAdapter(challengeProjectAdapter);
		initmoney_gridview.setAdapter(challengeMoneyAdapter);
		project_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a project invalidates the earlier deposit and pay method: the deposit id
				// goes back to -1, both pay buttons get the unselected background, and type is
				// cleared, so both must be chosen again.
				challengeProjectAdapter.changeState(position);
				selectProjectId = activitiesModels.get(position).getId();
				selectMoneyId = -1;
				ll_pay_weixin.setBackgroundResource(R.drawable.photo_yellow);
				ll_pay_zhifubao.setBackgroundResource(R.drawable.photo_yellow);
				type = null;
				// Clear and addAll keep the same list instance, so the money grid and its click
				// listener keep agreeing on positions.
				depositsModels.clear();
				depositsModels
						.addAll(activitiesModels.get(position).getDeposits());
				challengeMoneyAdapter.setData(depositsModels);
				challengeMoneyAdapter.updateVector();

			}
		});
		initmoney_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				challengeMoneyAdapter.changeState(position);
				selectMoneyId = depositsModels.get(position).getId();
			}
		});

		ActivitiesListModel.getActivitiesList()
				.done(new ICallback() {
					@Override
					public void call(Arguments arg) {
						// The result is kept in a field and only signalled through handler, so the
						// adapters are touched in handleMessage on the thread that created the
						// handler.
						activitiesListModel = (ActivitiesListModel) arg.get(0);
						Message msg = new Message();
						msg.what = ACTIVITY;
						msg.obj = activitiesListModel;
						handler.sendMessage(msg);
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments arg0) {
						gifLoadingDialog.dismiss();
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ACTIVITY:
				gifLoadingDialog.dismiss();
				if (activitiesListModel != null) {
					// Replaces the field with the server list, so later project clicks index into
					// the same list the project adapter now shows.
					activitiesModels = activitiesListModel.getActivities();
					challengeProjectAdapter.setData(activitiesModels);
					challengeProjectAdapter.updateVector();
					// The first project is preselected and its deposits are shown, but no deposit
					// is chosen, so selectMoneyId stays -1 until the user taps one.
					if (!activitiesModels.isEmpty()) {
						challengeProjectAdapter.changeState(0);
						selectProjectId = activitiesModels.get(0).getId();
						// Before this load the project grid was empty and could not be clicked, so
						// depositsModels is still empty and is filled fresh here.
						depositsModels.addAll(activitiesModels.get(0).getDeposits());
					}
					challengeMoneyAdapter.setData(depositsModels);
					challengeMoneyAdapter.updateVector();
				}
				break;
			case ATTEND:
				// Payment starts only when the sign-up response carries a non-empty order string.
				if (signActivitiesModel != null
						&& signActivitiesModel.getOrderInfo() != null
						&& !"".equals(signActivitiesModel.getOrderInfo())) {
					orderInfo = signActivitiesModel.getOrderInfo();
					// type here is the value checked as non-empty when the sign-up button was
					// pressed.
					if (type.equals("alipay")) {
						gifLoadingDialog.dismiss();
						AlipayOrderinfo alipayOrderinfo = new AlipayOrderinfo(
								CustomizedPlanActivity.this,
								CustomizedPlanActivity.this);
						alipayOrderinfo.pay(orderInfo);
					}
					if (type.equals("wx")) {
						gifLoadingDialog.dismiss();
						WXpayOrderinfo wXpayOrderinfo = new WXpayOrderinfo(
								CustomizedPlanActivity.this);
						wXpayOrderinfo.pay(orderInfo);
					}
				}
				break;
			}
		}
	};

	@Override
	public void payStatus(String status, boolean isPaySuccess) {
		if (isPaySuccess) {
			if ("success".equals(status)) {
				MobclickAgent.onEvent(CustomizedPlanActivity.this, "plan_pay");
				DialogUtil.showMessage("支付成功");
				Intent intent = new Intent(CustomizedPlanActivity.this,
						SuccessStartActivity.class);
				ViewUtil.startActivity(CustomizedPlanActivity.this, intent);
				finish();
			} else if ("process".equals(status)) {
				DialogUtil.showMessage("支付结果确认中");

			} else if ("fail".equals(status)) {
				DialogUtil.showMessage("支付失败");
				MApplication.PAY = false;
			} else if ("cancel".equals(status)) {
				DialogUtil.showMessage("支付已取消");
				MApplication.PAY = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listview:
			finish();
			break;
		case R.id.close_img:
			Intent intent = new Intent(this, ActiveRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.qualification_text:
			// A pay method can only be chosen once a project and a deposit are picked; the chosen
			// button gets pic_11 and the other goes back to photo_yellow.
			if (challengeProjectAdapter.getSelectPosition() == -1) {
				DialogUtil.showMessage("请选择挑战项目");
			} else if (selectMoneyId == -1) {
				DialogUtil.showMessage("请选择挑战初始金额");
			} else {
				type = "wx";
				ll_pay_weixin.setBackgroundResource(R.drawable.pic_11);
				ll_pay_zhifubao.setBackgroundResource(R.drawable.photo_yellow);
			}
			break;
		case R.id.num_layout:
			if (challengeProjectAdapter.getSelectPosition() == -1) {
				DialogUtil.showMessage("请选择挑战项目");
			} else if (selectMoneyId == -1) {
				DialogUtil.showMessage("请选择挑战初始金额");
			} else {
				type = "alipay";
				ll_pay_zhifubao.setBackgroundResource(R.drawable.pic_11);
				ll_pay_weixin.setBackgroundResource(R.drawable.photo_yellow);
			}
			break;
		case R.id.ic_group_address:
			// Checks run in order (project position, project id, deposit id, pay method) and only
			// the first one that fails shows its message.
			if (challengeProjectAdapter.getSelectPosition() == -1) {
				DialogUtil.showMessage("请选择挑战项目");
			} else if (selectProjectId == -1) {
				DialogUtil.showMessage("请选择挑战项目");
			} else if (selectMoneyId == -1) {
				DialogUtil.showMessage("请选择挑战初始金额");
			} else if (type == null || type == "") {
				DialogUtil.showMessage("请选择支付方式");
			} else {
				// 报名
				MobclickAgent.onEvent(CustomizedPlanActivity.this, "plan_design");
				updateActivities(selectProjectId, selectMoneyId, type);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 报名
	 */
	private void updateActivities(long selectProjectId, long selectMoneyId,
			String type) {
		// The dialog covers the request; a response with isSuccess true goes on to handler as
		// ATTEND, while a false isSuccess or a network failure dismisses the dialog and shows a
		// message.
		gifLoadingDialog.show();
		SignActivitiesModel
				.updateActivitiesJoined(selectProjectId, selectMoneyId, type)
				.done(new ICallback() {
					@Override
					public void call(Arguments arg) {
						signActivitiesModel = (SignActivitiesModel) arg.get(0);
						if (signActivitiesModel.isSuccess()) {
							Message msg = new Message();
							msg.obj = signActivitiesModel;
							msg.what = ATTEND;
							handler.sendMessage(msg);
						} else {
							gifLoadingDialog.dismiss();
							DialogUtil.showMessage("报名失败");
						}
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments arg0) {
						gifLoadingDialog.dismiss();
						DialogUtil.showMessage(getString(R.string.empty_net_text));
					}
				});
	}

	/** wechat broadcastReceiver */
	private class WXPAYBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Reads the "tag" extra of a "WXPAY" broadcast. On success it sets MApplication.PAY, opens
		 * SuccessStartActivity, unregisters itself and nulls the field before finishing, so
		 * onDestroy does not unregister it a second time; unregistering a receiver twice throws
		 * IllegalArgumentException.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("WXPAY".equals(action)) {
				String str = intent.getStringExtra("tag");
				if ("success".equals(str)) {
					MobclickAgent.onEvent(CustomizedPlanActivity.this,
							"plan_pay");
					DialogUtil.showMessage("支付成功");
					MApplication.PAY = true;
					Intent intent1 = new Intent(CustomizedPlanActivity.this,
							SuccessStartActivity.class);
					ViewUtil.startActivity(CustomizedPlanActivity.this,
							intent1);
					unregisterReceiver(wxpayBroadcastReceiver);
					wxpayBroadcastReceiver = null;
					finish();
				} else if ("cancal".equals(str)) {
					MApplication.PAY = false;
					DialogUtil.showMessage("支付已取消");
				} else if ("fail".equals(str)) {
					MApplication.PAY = false;
					DialogUtil.showMessage("支付失败");
				}
			}
		}
	}

	private void initReceiver() {
		wxpayBroadcastReceiver = new WXPAYBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WXPAY");
		registerReceiver(wxpayBroadcastReceiver, intentFilter);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name passed to onPageStart here must match the one passed to onPageEnd in
		// onPause so the analytics library can pair them.
		MobclickAgent.onPageStart("定制挑战计划页面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("定制挑战计划页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The field is null when the WeChat success path has already unregistered the receiver.
		if (wxpayBroadcastReceiver != null) {
			unregisterReceiver(wxpayBroadcastReceiver);
			wxpayBroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
