/*
 * Shows a paged list of application records fetched with the FINISHED filter, inside an
 * AutoListView that supports pull-to-refresh and load-more. The first load and onRefresh call
 * loadData(0), which resets to page 1; onLoad calls loadData(1), which advances page. The reply
 * reaches handler as a Message whose what says whether to replace or append to data, the list
 * shared with finishGameAdapter. The list view is then told how many rows exist and whether more
 * pages follow. Tapping a row opens event details when the network is up, or an error page
 * otherwise.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.FinishGameAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.ApplicationListModel;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FinishedGameActivity extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private TopView topView;
	/**
	 * The page last requested. It starts at 1, is reset to 1 by refresh and is incremented by
	 * load-more.
	 */
	private int page = 1;
	private FinishGameAdapter finishGameAdapter;
	private AutoListView autoListView;
	/**
	 * Backing list handed to finishGameAdapter; it is changed in place, and the adapter is then
	 * told via notifyDataSetChanged.
	 */
	private List<ApplicationModel> data = new ArrayList<ApplicationModel>();
	private ApplicationListModel applicationListModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_game);
		MApplication.getInstance().addActivity(this);

		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("已完成");

		initView();
		initData();
		initEvent();

	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	private void initEvent() {
		finishGameAdapter = new FinishGameAdapter(this, data);
		autoListView.setAdapter(finishGameAdapter);
		autoListView.setOnRefreshListener(this);
		autoListView.setOnLoadListener(this);
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean isNet = SystemUtil.isNetworkAvailable(FinishedGameActivity.this);
				if (isNet) {
					Intent intent = new Intent(FinishedGameActivity.this, EventDetailsActivity.class);
					intent.putExtra("flag", "finshgame");
					// The clicked position is shifted down by one to index data, so position 3
					// reads data.get(2).
					intent.putExtra("type", data.get(position - 1).getEvent().getType());
					intent.putExtra("id", data.get(position - 1).getId());
					ViewUtil.startActivity(FinishedGameActivity.this, intent);
				} else {
					Intent intent = new Intent(FinishedGameActivity.this, NetworkErrorActivity.class);
					ViewUtil.startActivity(FinishedGameActivity.this, intent);
				}
			}
		});

	}

	private void initData() {
		loadData(0);
	}

	// 0: refresh from the first page, 1: load the next page
	private void loadData(int what) {
		switch (what) {
		case 0:
			page = 1;
			break;

		case 1:
			page++;
			break;
		}
		// The request carries the "FINISHED" filter and page, which also decides whether the
		// handler replaces (page 1) or appends (page 2 and later).
		ApplicationListModel.getAppList("FINISHED", page).done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				applicationListModel = (ApplicationListModel) arguments.get(0);
				Message msg = handler.obtainMessage();
				// The reply type comes from page as it stands when the reply arrives: page 1 gives
				// what 0 (replace), and page 3 gives what 1 (append).
				if (page == 1) {
					msg.what = 0;

				} else {
					msg.what = 1;

				}
				msg.obj = applicationListModel;
				handler.sendMessage(msg);

			}
		}).fail(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				// On failure the pending refresh is completed and setResultSize gets -1 with no
				// next page.
				if (autoListView != null) {
					autoListView.onRefreshComplete();
					autoListView.setResultSize(-1, false);
				}
			}
		});
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ApplicationListModel result = (ApplicationListModel) msg.obj;
			// hasNext is false when the reply is null, so a missing model also ends paging.
			boolean hasNext = result != null && result.isHasNext();
			if (result != null && result.getApplications() != null && !result.getApplications().isEmpty()) {
				switch (msg.what) {

				case 0:
					// For example, a refresh after three loaded pages of 10 rows drops all 30 and
					// keeps only the new first page; a later load-more adds its rows after them.
					autoListView.onRefreshComplete();
					data.clear();
					data.addAll(result.getApplications());
					break;

				case 1:
					autoListView.onLoadComplete();
					data.addAll(result.getApplications());
					break;
				}
				autoListView.setResultSize(data.size(), hasNext);
				finishGameAdapter.notifyDataSetChanged();
			} else {
				switch (msg.what) {
				case 0:
					autoListView.onRefreshComplete();
					break;
				case 1:
					autoListView.onLoadComplete();
					break;
				}
				autoListView.setResultSize(data.size(), hasNext);
				finishGameAdapter.notifyDataSetChanged();
			}
		}
	};

	private void initView() {
		autoListView = (AutoListView) ViewUtil.findViewById(this, R.id.event_listview);
		// Image and message that AutoListView shows when it has no rows.
		autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
		autoListView.setListViewEmptyMessage("您没有已完成赛事");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session events are paired across onResume and onPause.
		MobclickAgent.onPageStart("已完赛页面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("已完赛页面");
		MobclickAgent.onPause(this);
	}

}
