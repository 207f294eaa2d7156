/*
 * Shows the people signed up for one run-group activity. onCreate reads the "id", "activityId" and
 * "role" extras, with 0 when one is missing. It binds an adapter to the shared data list and then
 * asks ActivitiesApplicantsListModel for the applicants. The success callback adds the users to
 * that same list, refreshes the adapter and puts the count in the title. onResume and onPause
 * report the page start and end to MobclickAgent.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.ActivitiesApplicantsAdapter;
import com.seldeno.mls.rungroup.model.ActivitiesApplicantsListModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;
import com.seldeno.mls.view.CirclePercentView;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesApplicantsActivity extends Activity implements
		View.OnClickListener, SelectPopupWindow.SelectDataResult {

	private ListView listView;
	private TopView topView;
	private CirclePercentView circlePercentView1;
	private CirclePercentView circlePercentView2;
	private CirclePercentView circlePercentView3;
	private ActivitiesApplicantsAdapter activitiesApplicantsAdapter;
	private SelectPopupWindow selectPopupWindow;
	/**
	 * The adapter holds this list too, so it must be changed in place and then announced with
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<RunGroupRunActivityUserModel> data = new ArrayList<RunGroupRunActivityUserModel>();
	private long runGroupId;
	private long aid;
	private List<String> selectData = new ArrayList<String>();
	private int role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applicants_layout);

		topView = (TopView) findViewById(R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("报名人数(0)");
		runGroupId = getIntent().getLongExtra("id", 0);
		aid = getIntent().getLongExtra("activityId", 0L);
		role = getIntent().getIntExtra("role", 0);
		// initView must run before initData, which sets the adapter on listView. initData must run
		// before getList, whose callback uses the adapter.
		initView();
		initData();
		getList(runGroupId, aid);
	}

	private void initData() {
		activitiesApplicantsAdapter = new ActivitiesApplicantsAdapter(
				ActivitiesApplicantsActivity.this, data, role);
		listView.setAdapter(activitiesApplicantsAdapter);
		selectData.add("发送活动名单到邮箱");
		selectData.add("保存活动名单到相册");
	}

	private void initView() {

		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.title_img_more:
			// A new popup is built on each tap. The activity implements SelectDataResult and is
			// passed in with the menu entries built in initData.
			this.selectPopupWindow = new SelectPopupWindow(this,ActivitiesApplicantsActivity.this, selectData);
			this.selectPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		default:
			break;
		}
	}

	@Override
	public void resultString(String value) {
		// The cases must match the exact text added to selectData in initData, so changing a label
		// there means changing it here too.
		switch(value){
		case "发送活动名单到邮箱":
			
			break;
		case "保存活动名单到相册":
		
			break;
		}
	}

	private void getList(long id, long aid) {
		ActivitiesApplicantsListModel.applicantsList(id, aid)
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						// The response model comes in as the first callback argument.
						ActivitiesApplicantsListModel model = (ActivitiesApplicantsListModel) arguments
								.get(0);
						if (model.isSuccess()) {
							// Users are added to any already in the list, not swapped for them.
							data.addAll(model.getActivityUsers());
							activitiesApplicantsAdapter.notifyDataSetChanged();
							// The count shown is the number of users in this response.
							topView.setTitleText("报名人数("
									+ model.getActivityUsers().size() + ")");
						}
					}
				}).fail(new ICallback() {

					@Override
					public void call(Arguments arguments) {

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("活动报名人列表"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动报名人列表");
		MobclickAgent.onPause(this);

	}

}
