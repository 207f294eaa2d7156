/*
 * Lists the users watching a plan, taken from the PlanDetailModel passed in the "onlooker" extra,
 * with their count in the title. initView must run before initData, which sets the adapter on the
 * list view that initView finds.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.adapter.OnlookerListAdapter;
import com.seldeno.mls.run.model.PlanDetailModel;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;

public class OnlookersListActivity extends Activity implements View.OnClickListener {
	private PlanDetailModel planModel;
	private OnlookerListAdapter onlookerListAdapter;
	private ArrayList<String> recordPaces = new ArrayList<String>();
	private TopView topView;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlookers_layout);
		// The model and its plan must both be non-null, because the title and the adapter read the
		// onlooker users from them.
		planModel = (PlanDetailModel) getIntent().getSerializableExtra("onlooker");
		initView();
		initData();
	}

	private void initData() {
		onlookerListAdapter = new OnlookerListAdapter(OnlookersListActivity.this, planModel
				.getPlan().getOnlookerUsers());
		listview.setAdapter(onlookerListAdapter);
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		topView = (TopView) findViewById(R.id.top_title);
		topView.setTitleBackVisiable();
		// For example, with three onlookers the title reads "围观列表(3)".
		topView.setTitleText("围观列表(" + planModel.getPlan().getOnlookerUsers().size() + ")");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		}

	}
}
