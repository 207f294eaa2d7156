/*
 * Lists the events the user follows, one page at a time, in a plain ListView whose rows come from
 * concernList through focusEventsAdapter. loadData fetches a page via
 * ConcernListModel.getConcernList and posts the reply to handler, which replaces or appends rows
 * and sets hasNext; scrolling to the bottom while hasNext is true requests the next page. A tap
 * opens the match detail for that row's event. A long press asks for confirmation through
 * DeleteInfoDialog, whose answer arrives in deleteResult and leads to unfollow, which drops the
 * row once the server confirms. Coming back to the activity reloads the list from page 1.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.seldeno.mls.adapter.FocusEventsAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.ConcernListModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.SuperSwipeRefreshLayout;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FocusEventsActivity extends Activity implements View.OnClickListener, DeleteInfoDialog.DeleteInfoDialogResult {
	private TopView topView;
	private ListView listview ;
	private List<EventModel> concernList = new ArrayList<EventModel>();
	private FocusEventsAdapter focusEventsAdapter;
	private RelativeLayout rlguan;
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	private ProgressBar footerProgressBar;
	private ImageView footerImageView;
	private TextView footerTextView;
	/**
	 * Starts false and is only set by handler from the latest reply, so no next page is requested
	 * before the first page arrives.
	 */
	private boolean hasNext;
	private int  page = 1;
	/**
	 * Target id handed to the confirmation dialog; deleteResult picks the row from deleteId, not
	 * from this value.
	 */
	private final static long DELETE = 1;
	private ConcernListModel concernListModel;
	/**
	 * List position of the long-pressed row. It is saved when the dialog opens and used both to
	 * pick the event to unfollow and to remove that row after success.
	 */
	private int deleteId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_events);
		MApplication.getInstance().addActivity(this);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setTitleText("我的关注");
		initView();
		initData();
		initEvent();
	}
	
	private void initData(){

		// The request starts before the adapter is attached, but handler processes the reply from
		// the message queue only after onCreate returns, so focusEventsAdapter exists by then.
		loadData(1);
		focusEventsAdapter =  new FocusEventsAdapter(this, concernList);
		listview.setAdapter(focusEventsAdapter);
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

	private void initEvent() {
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Requests the next page when the last row is visible, but only while hasNext is
				// true; it is cleared until that page's reply sets it again.
				if ((visibleItemCount + firstVisibleItem) == totalItemCount && hasNext) {
					hasNext = false;
					loadData(2);

				}
			}
		});
		
		//条目的点击事件，进入赛事详情
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				boolean isNet = SystemUtil.isNetworkAvailable(FocusEventsActivity.this);
				if (isNet) {
					Intent intent = new Intent(FocusEventsActivity.this,MatchDetailActivity.class);
					// Positions map directly to concernList indexes here, with no offset.
					intent.putExtra("id", concernList.get(position).getEventId());
					ViewUtil.startActivity(FocusEventsActivity.this, intent);

				}else{
					
					Intent intent = new Intent(FocusEventsActivity.this,NetworkErrorActivity.class);
					ViewUtil.startActivity(FocusEventsActivity.this, intent);
				}
 
			}

		});
			//长按删除关注
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					//弹出提示框确认是否要删除关注
					DeleteInfoDialog infoDialog = new DeleteInfoDialog(FocusEventsActivity.this, R.style.InfoDialog, "你确定要取消关注吗?", DELETE, FocusEventsActivity.this);
					infoDialog.show();
					deleteId = position;
					// Returning true consumes the long press, so it is not also handled as a tap.
					return true;
				}
			});
		}
	@Override
	public void deleteResult(Long targetId, boolean isDelete) {
		// Only a confirmed dialog triggers unfollow; a cancel leaves the list unchanged.
		if(isDelete){
			unfollow(concernList.get(deleteId).getEventId());
		}
		
	}
	
	public void unfollow(long id){
		EventModel.unFollow(id).done(new ICallback(){

			@Override
			public void call(Arguments arguments) {
				JSONObject object = (JSONObject) arguments.get(0);
				try {
					// getBoolean throws when success is missing or not boolean; the empty catch
					// then drops the reply with no message, and the row stays.
					if(object.getBoolean("success")){
						DialogUtil.showMessage("取消关注");
						// Removes the row at deleteId, the position saved at the long press, once
						// the server reports success.
						concernList.remove(deleteId);
						focusEventsAdapter.notifyDataSetChanged();
					}else{
						DialogUtil.showMessage("取消关注失败");
					}
				} catch (Exception e) {
				}
			}
		}).fail(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				DialogUtil.showMessage(FocusEventsActivity.this.getResources().getString(R.string.empty_net_text));
			}
		});
		
	}
	
	private void initView() {
		listview = (ListView) ViewUtil.findViewById(this, R.id.listView);
		rlguan = (RelativeLayout) ViewUtil.findViewById(this, R.id.rlguan);
		// rlguan stays hidden until a request fails or a reply comes back empty.
		rlguan.setVisibility(View.GONE);
	}

	//添加上拉加载更多的footer
	private View createFooterView() {
		// Builds a footer in its idle state, with the arrow shown and the spinner hidden, and
		// keeps the three footer widgets in fields. swipeRefreshLayout must already be set,
		// because its context is used to inflate.
		View mProgressView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
		footerProgressBar = (ProgressBar) mProgressView.findViewById(R.id.footer_pb_view);
		footerImageView = (ImageView) mProgressView.findViewById(R.id.footer_image_view);
		footerTextView = (TextView) mProgressView.findViewById(R.id.footer_text_view);
		footerProgressBar.setVisibility(View.GONE);
		footerImageView.setVisibility(View.VISIBLE);
		footerImageView.setImageResource(R.drawable.down_arrow);
		footerTextView.setText("上拉加载更多...");
		return mProgressView;
	}

	// 1: refresh from the first page, 2: load the next page
	private void loadData(int what) {
		switch (what) {
		case 1:
			page = 1;
			break;

		case 2:
			page++;
			break;
		}
		
		ConcernListModel.getConcernList(page).done(new ICallback() {
			@Override
			public void call(Arguments arguments) {
				concernListModel = (ConcernListModel) arguments.get(0);
				Message msg = handler.obtainMessage();
				// what mirrors page at reply time: 1 replaces the rows and 2 appends to them.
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
			public void call(Arguments arguments) {
				// A failed request shows rlguan but leaves the list and its rows as they were.
				rlguan.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ConcernListModel result = (ConcernListModel) msg.obj;
			// Set before the emptiness check, so an empty or null reply also turns paging off.
			hasNext = result != null && result.isHasNext();
			if (result != null &&  result.getEvents()!= null&& !result.getEvents().isEmpty()) {
				listview.setVisibility(View.VISIBLE);
				rlguan.setVisibility(View.GONE);
				switch (msg.what) {

				case 1:
					concernList.clear();
					concernList.addAll(result.getEvents());
					break;

				case 2:
					concernList.addAll(result.getEvents());
					break;
				}
				focusEventsAdapter.notifyDataSetChanged();
			}else{

				// Any empty or null reply, whether for the first or a later page, hides the list
				// and shows rlguan.
				rlguan.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Clearing first keeps old rows off screen while page 1 reloads. This runs each time the
		// activity returns from being stopped, for example after the detail page closes.
		concernList.clear();
		focusEventsAdapter.notifyDataSetChanged();
		loadData(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session events are paired across onResume and onPause.
		MobclickAgent.onPageStart("我的关注页面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的关注页面");
		MobclickAgent.onPause(this);
	}

}
