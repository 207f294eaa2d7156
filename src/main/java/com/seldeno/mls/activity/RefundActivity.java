/*
 * Lists the user's applications in the "REFUNDED" state as a pull-to-refresh, load-more list, and
 * opens a detail screen for a tapped row. onCreate finds the views, starts the first fetch through
 * loadData, and then attaches the adapter and listeners. The AutoListView refresh and load
 * callbacks also call loadData. Each fetch result goes to handler, which runs on the main thread
 * and either replaces or appends to data, the list the adapter reads from.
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
import com.seldeno.mls.adapter.RefundAdapter;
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

public class RefundActivity extends Activity implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private TopView topView;
	private AutoListView autoListView;
	/**
	 * Backing list shared with refundAdapter; only the main-thread handler changes it, each time
	 * followed by notifyDataSetChanged.
	 */
	private List<ApplicationModel> data = new ArrayList<ApplicationModel>();
	private RefundAdapter refundAdapter;
	/**
	 * 1-based number of the page most recently requested; loadData resets or advances it before
	 * each request.
	 */
	private int page = 1;
	private ApplicationListModel applicationListModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
        MApplication.getInstance().addActivity(this);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("退款");

		// initData fires the first request before initEvent creates refundAdapter. This works
		// because handler's message is only processed after onCreate returns on the main thread.
		initView();
		initData();
		initEvent();
	}

	public void onLoad() {
		loadData(1);
	}

	public void onRefresh() {
		loadData(0);
	}

	private void initEvent() {
		refundAdapter = new RefundAdapter(this, data);
		autoListView.setAdapter(refundAdapter);
		autoListView.setOnRefreshListener(this);
		autoListView.setOnLoadListener(this);
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (SystemUtil.isNetworkAvailable(RefundActivity.this)) {
					Intent intent = new Intent(RefundActivity.this,
							EventDetailsActivity.class);
					intent.putExtra("flag", "refund");
					// The click position is one ahead of the data index, so position 1 reads
					// data.get(0).
					intent.putExtra("type",
							data.get(position - 1).getEvent().getType());
					intent.putExtra("id", data.get(position - 1).getId());
					ViewUtil.startActivity(RefundActivity.this, intent);
				} else {
					Intent intent = new Intent(RefundActivity.this,
							NetworkErrorActivity.class);
					ViewUtil.startActivity(RefundActivity.this, intent);
				}

			}
		});
	}

	private void initData() {
		loadData(0);

	}

	private void loadData(int what) {
		// 0 restarts at the first page and 1 asks for the next one. Example: after pages 1 and 2,
		// a load-more requests 3 and a refresh goes back to 1.
		switch (what) {
		case 0:
			page = 1;
			break;
		case 1:
			page = page + 1;
			break;
		}
		ApplicationListModel.getAppList("REFUNDED", page)
				.done(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						applicationListModel = (ApplicationListModel) arguments
								.get(0);
						Message msg = handler.obtainMessage();
						// The mode is derived from page when the callback runs, so a result for
						// page 1 replaces the list and any later page appends.
						if (page == 1) {
							msg.what = 0;
						} else {
							msg.what = 1;
						}
						msg.obj = applicationListModel;
						handler.sendMessage(msg);

					}
				})
				.fail(new ICallback() {
					@Override
					public void call(Arguments arguments) {
						// Failures bypass handler and end the refresh state directly, reporting a
						// size of -1 with no further pages.
						if (autoListView != null) {
							autoListView.onRefreshComplete();
							autoListView.setResultSize(-1, false);
						}

					}
				});
	}

	private void initView() {
		autoListView = (AutoListView) ViewUtil
				.findViewById(this, R.id.event_listview);
		autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
		autoListView.setListViewEmptyMessage("您没有退款赛事");
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ApplicationListModel result = (ApplicationListModel) msg.obj;
			// A null result counts as having no further pages.
			final boolean hasNext = result != null && result.isHasNext();
			if (result != null && result.getApplications() != null
					&& !result.getApplications().isEmpty()) {
				switch (msg.what) {
				case 0:
					autoListView.onRefreshComplete();
					// Clearing happens only when the new page has rows; a null or empty result
					// leaves the old rows in place.
					data.clear();
					data.addAll(result.getApplications());
					break;
				case 1:
					autoListView.onLoadComplete();
					data.addAll(result.getApplications());
					break;

				}
				// Passes the total row count across all loaded pages, not the page size, together
				// with hasNext.
				autoListView.setResultSize(data.size(), hasNext);
				refundAdapter.notifyDataSetChanged();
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
				refundAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("退款列表页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("退款列表页面");
		MobclickAgent.onPause(this);
	}

}
