/*
 * Shows the events the user follows as a paged list. The first page is requested when the activity
 * is created, and each later page is requested when the user scrolls to the bottom while more
 * pages remain. Results come back through ConcernListModel.getConcernList and are passed to a
 * Handler, which replaces or extends concernList and refreshes the adapter on the thread that
 * created the fragment. The scroll listener, loadData and the handler share the page, loading and
 * hasNext fields, which keeps a new scroll load from starting while one is pending. A tap opens
 * the event's detail screen, and a long press asks to unfollow the event and then removes its row
 * once the server reports success.
 */
package com.seldeno.mls.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.MatchDetailActivity;
import com.seldeno.mls.activity.NetworkErrorActivity;
import com.seldeno.mls.adapter.FocusEventsAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.ConcernListModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.my.adapter.RunActivityAdapter;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.SuperSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFavoriteEventFragment extends Fragment implements
		DeleteInfoDialog.DeleteInfoDialogResult {

	private View view;
	private ListView listview;
	private List<String> data = new ArrayList<String>();
	private FocusEventsAdapter focusEventsAdapter;
	private RunActivityAdapter runActivitiesAdapter;
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	private ProgressBar footerProgressBar;
	private ImageView footerImageView;
	private TextView footerTextView;
	private boolean hasNext;
	private boolean loading;
	private AutoListView autoListView;
	private int page = 1;
	private RelativeLayout rlguan;
	private List<EventModel> concernList = new ArrayList<EventModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myfocus_game, null);
		listview = (ListView) view.findViewById(R.id.listView);
		rlguan = (RelativeLayout) view.findViewById(R.id.rlguan);
		// The empty view starts hidden; the handler or the failure callback shows it when a load
		// comes back empty or fails.
		rlguan.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initData();
		initEvent();
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		// The request starts before the adapter exists. This works because results reach the list
		// only through handler messages, and those run after initData returns, when
		// focusEventsAdapter has already been set.
		loadData(1);
		// The adapter wraps concernList itself, so the handler and unfollow can change the list in
		// place and then call notifyDataSetChanged.
		focusEventsAdapter = new FocusEventsAdapter(getActivity(), concernList);
		listview.setAdapter(focusEventsAdapter);

	}

	/**
	 * Builds a footer in its idle state, with the spinner hidden and the down arrow and prompt
	 * shown. swipeRefreshLayout must already be set, because its context is used for inflating.
	 */
	private View createFooterView() {
		View footerView = LayoutInflater.from(swipeRefreshLayout.getContext())
				.inflate(R.layout.layout_footer, null);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_pb_view);
		footerImageView = (ImageView) footerView
				.findViewById(R.id.footer_image_view);
		footerTextView = (TextView) footerView
				.findViewById(R.id.footer_text_view);

		footerProgressBar.setVisibility(View.GONE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setImageResource(R.drawable.down_arrow);
		footerTextView.setText("上拉加载更多...");
		return footerView;
	}

	/**
	 * what 1 replaces concernList with the first page and what 2 appends a later page. A null or
	 * empty result hides the list and shows rlguan instead, unless earlier pages are already shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ConcernListModel result = (ConcernListModel) msg.obj;
			// loading is cleared before the result is checked, so scrolling can start another load
			// whether this one brought rows or not.
			loading = false;
			if (result == null || result.getEvents() == null
					|| result.getEvents().isEmpty()) {
				hasNext = false;
				// For example, if page 3 comes back empty after 40 rows were shown, the rows stay
				// visible, and hasNext is now false, so scrolling requests no more pages.
				if (msg.what == 1 || concernList.isEmpty()) {
					rlguan.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			} else {
				listview.setVisibility(View.VISIBLE);
				rlguan.setVisibility(View.GONE);
				// The server's hasNext flag decides whether reaching the bottom of the list
				// fetches again.
				hasNext = result.isHasNext();
				switch (msg.what) {
					case 1:
						concernList.clear();
						concernList.addAll(result.getEvents());
						break;
					case 2:
						concernList.addAll(result.getEvents());
						break;
					default:
						break;
				}
				focusEventsAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * what 1 resets page to 1 and what 2 advances it, while any other value reuses the current
	 * page. For example, loadData(2) with page 1 requests page 2, and that result is appended.
	 */
	private void loadData(int what) {
		switch (what) {
			case 1:
				page = 1;
				break;
			case 2:
				page++;
				break;
		}
		// Set before the request, so the scroll guard blocks duplicate loads until the handler or
		// the failure callback clears it.
		loading = true;
		ConcernListModel.getConcernList(page)
				.done(new ICallback() {
					@Override
					public void call(Arguments args) {
						ConcernListModel concernListModel = args
								.get(0);
						Message msg = handler.obtainMessage();
						// The message kind comes from the shared page field at callback time, not
						// from loadData's argument. A result with page 1 always replaces the list.
						if (page == 1) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						msg.obj = concernListModel;
						handler.sendMessage(msg);
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						// Clearing loading lets a later scroll try again. The list's own
						// visibility is left as it was.
						loading = false;
						rlguan.setVisibility(View.VISIBLE);
					}
				});
	}

	private void initEvent() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires often. This condition holds only when the last row is visible.
				// For example, first 3 + visible 7 == total 10 triggers a load of the next page.
				// hasNext starts false, so no scroll load happens until a first page says more
				// remain.
				if (visibleItemCount + firstVisibleItem == totalItemCount
						&& hasNext && !loading) {
					loadData(2);
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断网络确保可以点击
				if (SystemUtil.isNetworkAvailable(getActivity())) {
					Intent intent = new Intent(getActivity(),
							MatchDetailActivity.class);
					// position is used directly as an index into concernList, which backs the
					// adapter.
					intent.putExtra("id", concernList.get(position).getEventId());
					ViewUtil.startActivity(getActivity(), intent);
				} else {
					Intent intent = new Intent(getActivity(),
							NetworkErrorActivity.class);
					ViewUtil.startActivity(getActivity(), intent);
				}
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// DELETE is passed as the dialog's target id, but deleteResult finds the event
				// through deleteId and not through that id.
				DeleteInfoDialog infoDialog = new DeleteInfoDialog(
						getActivity(), R.style.InfoDialog, "你确定要取消关注吗?",
						DELETE, MyFavoriteEventFragment.this);
				infoDialog.show();
				// This is recorded as the dialog opens, because the answer arrives later through
				// deleteResult.
				deleteId = position;
				return true;
			}
		});
	}

	private int deleteId;

	private static final long DELETE = 1L;

	@Override
	public void deleteResult(Long targetId, boolean isDelete) {
		if (isDelete) {
			// Reads the event id from the row saved at the long press.
			unfollow(concernList.get(deleteId)
					.getEventId());
		}
	}

	/**
	 * Removes only the first row whose event id equals id, and only after the server's JSON reply
	 * has a true "success". A reply without that key throws inside the try, and the exception is
	 * swallowed, so no message appears.
	 */
	public void unfollow(final long id) {
		EventModel.unFollow(id)
				.done(new ICallback() {
					@Override
					public void call(Arguments args) {
						JSONObject jsonObject = (JSONObject) args.get(0);
						try {
							if (jsonObject.getBoolean("success")) {
								DialogUtil.showMessage("取消关注");
								// Removes the row of the event that was unfollowed.
								for (int i = 0; i < concernList.size(); i++) {
									if (concernList.get(i).getEventId() == id) {
										concernList.remove(i);
										break;
									}
								}
								focusEventsAdapter.notifyDataSetChanged();
							} else {
								DialogUtil.showMessage("取消关注失败");
							}
						} catch (Exception e) {
						}
					}
				}).fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						// The text is read through the application instance, not through the
						// fragment.
						DialogUtil.showMessage(MApplication.getInstance().getString(
								R.string.empty_net_text));
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause under the same page name, so analytics record the time this page is
		// in the foreground.
		MobclickAgent.onPageStart("我的关注页面");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的关注页面");
		MobclickAgent.onPause(getActivity());
	}
}
