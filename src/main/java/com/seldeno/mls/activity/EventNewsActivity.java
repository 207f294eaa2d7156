/*
 * Shows one category of messages in a swipe-to-delete list, chosen by the "flag" intent extra:
 * "Event" selects EVENT messages and any other value selects SYSTEM. onCreate finds the list view,
 * initData starts the fetch and sets type, and initEvent attaches the adapter to the shared data
 * list. The fetch, single-delete and clear-all callbacks each change that list and then call
 * notifyDataSetChanged. Tapping a row marks it read and opens a screen chosen by its target type.
 * Clear-all is confirmed through DeleteInfoDialog, which reports back through deleteResult.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.EventNewsAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.MessageListModel;
import com.seldeno.mls.model.MessageModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SizeUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventNewsActivity extends Activity implements View.OnClickListener,
		DeleteInfoDialog.DeleteInfoDialogResult {
	private SwipeMenuListView listView;
	private TopView topView;
	private EventNewsAdapter eventNewsAdapter;
	private MessageListModel messageListModel;
	/**
	 * What-code for the handler message that carries a fetched MessageListModel in obj.
	 */
	private final int MESSAGES = 17;

	private String flag;
	private final int DELETE = 1;
	private final int DELETEALL = 16;
	/**
	 * Id handed to DeleteInfoDialog for the clear-all confirmation; deleteResult ignores the id it
	 * gets back.
	 */
	private final long CLEAN = 1;
	/**
	 * Message category, "EVENT" or "SYSTEM", set by initData and sent by deleteAll so clear-all
	 * empties the same category that was listed.
	 */
	private String type;
	/**
	 * Backing list shared with the adapter; listener positions index straight into it, so each
	 * change here is followed by notifyDataSetChanged.
	 */
	private List<MessageModel> data = new ArrayList<MessageModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_news);
		MApplication.getInstance().addActivity(this);
		topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
		topView.setTitleBackVisiable();
		topView.setDeleteAllVisiable();
		flag = getIntent().getStringExtra("flag");
		// The same comparison in initData picks the category, so the title and the fetched
		// messages always match.
		if (flag.equals("Event")) {
			topView.setTitleText("赛事消息");
		} else {
			topView.setTitleText("系统消息");
		}
		initView();
		// The fetch starts before the adapter exists. Its result reaches the list through the
		// main-thread handler, and that message is handled only after onCreate returns, by which
		// time initEvent has set eventNewsAdapter.
		initData();
		initEvent();
	}

	private void initEvent() {
		eventNewsAdapter = new EventNewsAdapter(this, data);
		listView.setAdapter(eventNewsAdapter);
		// Every row gets one red delete item 60dp wide, revealed by the left swipe set at the end
		// of this method.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				deleteItem.setWidth(SizeUtil.dip2px(EventNewsActivity.this,
						60));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu swipeMenu,
					int index) {
				// The row's model supplies the server id, and position is kept for the later
				// removal; returning false lets the library close the menu after the tap.
				deleteMsg(data.get(position).getId(), position);
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The read mark is sent for every tapped row whatever its type, and its result is
				// ignored. AD passes the target through unchanged, and PAGE builds a URL, e.g.
				// target "42" gives host + "/page/messages/42". EVENT parses target as an integer
				// match id, and any other type opens nothing.
				readMsg(data.get(position).getId());
				MessageModel messageModel = data.get(position);
				if (messageModel.getTargetType().equals("AD")) {
					Intent intent = new Intent(EventNewsActivity.this,
							MessageDetailActivity.class);
					intent.putExtra("target", messageModel.getTarget());
					ViewUtil.startActivity(EventNewsActivity.this, intent);
				} else if (messageModel.getTargetType().equals("PAGE")) {
					Intent intent = new Intent(EventNewsActivity.this,
							MessageDetailActivity.class);
					intent.putExtra("target", getResources().getString(
							R.string.host)
							+ "/page/messages/"
							+ messageModel.getTarget());
					ViewUtil.startActivity(EventNewsActivity.this, intent);
				} else if (messageModel.getTargetType().equals("EVENT")) {
					Intent intent = new Intent(EventNewsActivity.this,
							MatchDetailActivity.class);
					intent.putExtra("id", Integer.parseInt(messageModel
							.getTarget()));
					intent.putExtra("skipflag", 1);
					ViewUtil.startActivity(EventNewsActivity.this, intent);
				}
			}
		});
		listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
	}

	private void initData() {
		if (flag.equals("Event")) {
			msgList("EVENT");
			type = "EVENT";
		} else {
			msgList("SYSTEM");
			type = "SYSTEM";
		}

	}

	/**
	 * Built on the main thread, so handleMessage runs there and can touch the adapter. Fetched
	 * messages are appended to data, not swapped in.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGES:
				MessageListModel result = (MessageListModel) msg.obj;
				
				// A null result, a null list or an empty list leaves the current rows unchanged.
				if (result != null && result.getMessages() != null&&result.getMessages().size()!=0) {
					data.addAll(result.getMessages());
					eventNewsAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	private void msgList(String type) {
		// On success the model is stored in the field and forwarded to the handler; on failure
		// only a network-error message is shown.
		MessageListModel.msgList(type)
				.done(new ICallback() {
					@Override
					public void call(Arguments args) {
						messageListModel = (MessageListModel) args.get(0);
						final Message msg = handler.obtainMessage();
						msg.what = MESSAGES;
						msg.obj = messageListModel;
						handler.sendMessage(msg);
					}
				})
				.fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						DialogUtil.showMessage(getResources().getString(
								R.string.empty_net_text));
					}
				});;
	}

	private void initView() {
		listView = (SwipeMenuListView) ViewUtil.findViewById(this,
				R.id.event_listview);
	}

	@Override
	public void onClick(View view) {
		DeleteInfoDialog infoDialog = null;
		switch (view.getId()) {
		case R.id.title_back_img:
			finish();
			break;

		// The dialog gets this activity as its result receiver, so confirming runs deleteResult
		// and then deleteAll.
		case R.id.title_delete:
			infoDialog = new DeleteInfoDialog(this, R.style.InfoDialog,
					"您确定要清空所有消息么?", CLEAN, EventNewsActivity.this);
			infoDialog.show();
			break;
		}
	}

	private void deleteMsg(long id, final int position) {
		// The model is captured now so the success callback removes that object rather than
		// whatever sits at position when the reply arrives.
		final MessageModel target = data.get(position);
		MessageModel.deleteMsg(id)
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						try {
							JSONObject jsonObject = (JSONObject) arguments.get(0);
							// Rows are removed locally only when the server reports success; a
							// reply without a boolean "success" key throws and the callback does
							// nothing.
							if (jsonObject.getBoolean("success")) {
								DialogUtil.showMessage("删除成功");
								data.remove(target);
								eventNewsAdapter.notifyDataSetChanged();
							} else {
								DialogUtil.showMessage("删除失败");
							}
						} catch (Exception e) {
						}

					}
				})
				.fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						DialogUtil.showMessage(getResources().getString(
								R.string.empty_net_text));
					}
				});
	}

	private void readMsg(long id) {
		// The mark-read request runs in the background, and both outcomes are ignored, so the list
		// does not change.
		MessageModel.readMsg(id)
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {

					}
				})
				.fail(new ICallback() {
					@Override
					public void call(Arguments args) {
					}
				});;
	}

	private void deleteAll() {
		// Deletes every message of the current type on the server; on success the whole local list
		// is cleared, since it holds only that type.
		MessageModel.deleteAllMsg(type)
				.done(new ICallback() {

					@Override
					public void call(Arguments arguments) {
						try {
							JSONObject jsonObject = (JSONObject) arguments.get(0);
							if (jsonObject.getBoolean("success")) {
								DialogUtil.showMessage("清空成功");
								data.clear();
								eventNewsAdapter.notifyDataSetChanged();
							} else {
								DialogUtil.showMessage("清空失败");
							}
						} catch (Exception e) {
						}

					}
				})
				.fail(new ICallback() {
					@Override
					public void call(Arguments args) {
						DialogUtil.showMessage(getResources().getString(
								R.string.empty_net_text));
					}
				});
	}

	@Override
	public void deleteResult(Long targetId, boolean isDelete) {
		// Only the confirmation flag matters; targetId is not used.
		if (isDelete) {
			deleteAll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause under the same page name, so the
		// two calls must stay paired.
		MobclickAgent.onPageStart("赛事系统消息列表页面"); // 统计页面

		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("赛事系统消息列表页面");

		MobclickAgent.onPause(this);
	}
}
