/*
 * Lists the running activities the user has yet to attend, in an AutoListView with pull-to-refresh
 * and load-more paging. Page 1 is requested once the activity is created. Refresh resets the
 * shared page counter to 1 and turns load-more on again, while load-more increments the counter
 * before requesting. The response replaces the adapter's rows for page 1 or appends them for later
 * pages, and load-more turns off when the server reports no next page.
 */
package com.seldeno.mls.my.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.my.adapter.RunActivityAdapter;
import com.seldeno.mls.my.model.RunActivityUserListModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.view.AutoListView;

public class RunActivityFragment extends Fragment {

	private View view;
	private RunActivityAdapter runActivitiesAdapter;
	private AutoListView autoListView;
	/**
	 * The current page, starting at 1, changed by the refresh and load-more listeners.
	 */
	int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_run_activity, null);
		autoListView = (AutoListView) view.findViewById(R.id.event_listview);

		autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
		autoListView.setListViewEmptyMessage("您没有待参加的跑步活动");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initEvent();
	}

	private void initEvent() {
		// The adapter is built with no rows until the first page calls setData.
		runActivitiesAdapter = new RunActivityAdapter(getActivity(), null);
		autoListView.setAdapter(runActivitiesAdapter);

		autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				loadData(page);
			}
		});

		autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				autoListView.setLoadEnable(true);
				loadData(page);
			}
		});
	}

	private void initData() {
		loadData(page);
	}

	/**
	 * The argument, not the field, decides replace versus append. For example, refresh sends page
	 * 1 and calls setData, and a following load-more sends page 2 and calls addData.
	 */
	private void loadData(final int page) {
		RunActivityUserListModel.getMyRunActivityList(page).done(new ICallback() {
			@Override
			public void call(Arguments args) {
				// Both indicators are ended, since either refresh or load-more may have started
				// this request.
				autoListView.onRefreshComplete();
				autoListView.onLoadComplete();
				RunActivityUserListModel runActivityListModel = args.get(0);
				if (runActivityListModel.isSuccess()) {
					if (runActivityListModel.isHasNext()) {
					} else {
						// Stays off until the refresh listener turns load-more back on.
						autoListView.setLoadEnable(false);
					}
					if (page == 1) {
						runActivitiesAdapter.setData(runActivityListModel.getActivities());
						// Only the first page reports the row count and hasNext to the list.
						autoListView.setResultSize(runActivitiesAdapter.getCount(),
								runActivityListModel.isHasNext());
					} else {
						runActivitiesAdapter.addData(runActivityListModel.getActivities());
					}
				} else {
					// A failed reply shows the server's message and leaves the rows unchanged.
					DialogUtil.showMessage(runActivityListModel.getMessage());
				}
			}
		}).fail(new ICallback() {
			@Override
			public void call(Arguments args) {
				if (autoListView != null) {
					autoListView.onRefreshComplete();
					// When the request itself fails, the list gets a size of -1 and no next page.
					autoListView.setResultSize(-1, false);
				}
			}
		});
	}
}
