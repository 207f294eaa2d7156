/*
 * Shows the run-group message list in pages, with swipe-to-delete on each row, tap-to-open by
 * message type, and a clear-all action in the title bar. msgList requests one page, and its
 * success callback posts the MessageListModel to handler, which appends the rows to the shared
 * data list that the adapter draws. Scrolling to the bottom while isload is true raises page and
 * requests the next page. Single and bulk deletes change data only after the server reports
 * success, and then notify the adapter. handleMessage runs on the main looper, so it cannot run
 * before onCreate has finished initEvent, which creates the adapter that handleMessage uses.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.GroupNewsAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.MessageListModel;
import com.seldeno.mls.model.MessageModel;
import com.seldeno.mls.rungroup.activity.ApplicationReviewActivity;
import com.seldeno.mls.rungroup.activity.GroupActivitiesDetailActivity;
import com.seldeno.mls.rungroup.activity.GroupChallengeDetailActivity;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SizeUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 跑团消息
 */
public class GroupNewsActivity extends Activity implements View.OnClickListener, DeleteInfoDialog.DeleteInfoDialogResult {

    private SwipeMenuListView listView;
    private TextView emptyView;
    private GroupNewsAdapter eventNewsAdapter;
    /**
     * The only what code the handler acts on; msgList tags every page result with it.
     */
    private final int MESSAGES = 17;
    private final int DELETE = 1;
    private final int DELETEALL = 16;
    private String type;
    /**
     * Passed to DeleteInfoDialog as its target id; deleteResult ignores that id.
     */
    private final long CLEAN = 1;
    /**
     * The number of the last page requested. It starts at 1 to match initData, and only the scroll
     * listener raises it.
     */
    private int page = 1;
    private MessageListModel messageListModel;
    /**
     * The adapter holds this same list, so each change made here must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private List<MessageModel> data = new ArrayList<>();
    private TopView topView;
    /**
     * True only while the latest page that had rows reported hasNext; the scroll listener loads
     * more only while it is set.
     */
    private boolean isload;
    private String flag;

    /**
     * Created on the main thread, so list and adapter updates run on the UI thread whatever thread
     * the network callback uses.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MESSAGES:
                MessageListModel result = (MessageListModel) msg.obj;
                // A null or empty page hides the list and shows the empty text when no rows are
                // loaded. Here isload changes only when a page has rows.
                if (result != null && result.getMessages() != null && result.getMessages().size() != 0) {
                    // A last page sets this false, which stops later scroll loads.
                    isload = result.isHasNext();
                    data.addAll(result.getMessages());
                    eventNewsAdapter.notifyDataSetChanged();
                } else if (data.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_news);
        MApplication.getInstance().addActivity(this);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setDeleteAllVisiable();
        topView.setTitleText("跑团消息");
        // initView must run first because initEvent uses listView; the page that initData requests
        // is applied later through the handler, after the adapter exists.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        // The adapter gets the data list itself rather than a copy, which is why the handler and
        // the delete callbacks can simply change data.
        eventNewsAdapter = new GroupNewsAdapter(this, data);
        listView.setAdapter(eventNewsAdapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // Each row gets a single red delete button, 60dp wide, converted to pixels for
                // this screen.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(SizeUtil.dip2px(GroupNewsActivity.this, 60));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes data directly, because the rows come from that list in order.
                deleteMsg(data.get(position).getId(), position);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageModel messageModel = data.get(position);
                // Tells the server the message was read; both callbacks are empty, so the result
                // is ignored.
                if (!messageModel.isReadFlag()) {
                    readMsg(data.get(position).getId());
                }
                // The type code picks the screen and the extra key: 1001 opens the application
                // review, 1002, 1003 and 1005 the group home, 2001 and 2002 an activity detail
                // under "activityId", and 3001 to 3003 a challenge detail under "aid". Any other
                // type opens nothing.
                if (messageModel.getType().equals("1001")) {
                    Intent intent = new Intent(GroupNewsActivity.this, ApplicationReviewActivity.class);
                    intent.putExtra("id", Long.valueOf(messageModel.getTarget()));
                    ViewUtil.startActivity(GroupNewsActivity.this, intent);
                } else if (messageModel.getType().equals("1002") || messageModel.getType().equals("1003")
                        || messageModel.getType().equals("1005")) {
                    Intent intent = new Intent(GroupNewsActivity.this, RunGroupHomeActivity.class);
                    intent.putExtra("id", Long.valueOf(messageModel.getTarget()));
                    ViewUtil.startActivity(GroupNewsActivity.this, intent);
                } else if (messageModel.getType().equals("2001") || messageModel.getType().equals("2002")) {
                    Intent intent = new Intent(GroupNewsActivity.this, GroupActivitiesDetailActivity.class);
                    intent.putExtra("activityId", Long.valueOf(messageModel.getTarget()));
                    ViewUtil.startActivity(GroupNewsActivity.this, intent);
                } else if (messageModel.getType().equals("3001") || messageModel.getType().equals("3002")
                        || messageModel.getType().equals("3003")) {
                    Intent intent = new Intent(GroupNewsActivity.this, GroupChallengeDetailActivity.class);
                    intent.putExtra("aid", Long.valueOf(messageModel.getTarget()));
                    ViewUtil.startActivity(GroupNewsActivity.this, intent);
                }
            }
        });

        // Only a left swipe reveals the delete menu.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 and visibleItemCount 8 give 18, which equals a
                // totalItemCount of 18, so the last row is on screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // The size check stops an empty list, where 0 + 0 == 0, from starting a load.
                if ((lastInScreen == totalItemCount) && data.size() != 0 && isload) {
                    // Cleared before the request so that repeated onScroll calls at the bottom do
                    // not start duplicate requests. Only a page with rows sets it again, so an
                    // empty or failed page ends paging.
                    isload = false;
                    page++;
                    msgList(page);

                }
            }
        });

    }

    private void initData() {
        // The first page; later pages come only from the scroll listener.
        msgList(1);
    }

    /**
     * The page parameter hides the field of the same name; callers pass the page to fetch.
     */
    private void msgList(int page) {
        MessageListModel.groupmsgList(page).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                // The first argument holds the page model. It is handed to the handler rather than
                // applied here, so the list is changed on the main thread.
                messageListModel = (MessageListModel) args.get(0);
                Message msg = handler.obtainMessage();
                msg.what = MESSAGES;
                msg.obj = messageListModel;
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                // A failed page only shows the network message. When that page came from
                // scrolling, isload is already false, so scrolling does not retry it.
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }

    private void initView() {
        listView = ViewUtil.findViewById(this, R.id.event_listview);
        emptyView = ViewUtil.findViewById(this, R.id.empty_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_img:
            finish();
            break;
        case R.id.title_delete:
            // Passing this makes the dialog report the user's choice to deleteResult.
            DeleteInfoDialog infoDialog = new DeleteInfoDialog(this, R.style.InfoDialog, "您确定要清空所有消息么?", CLEAN, this);
            infoDialog.show();
            break;
        default:
            break;
        }

    }

    /**
     * Removes one message on the server, then drops that message from the local list.
     */
    private void deleteMsg(long id, final int position) {
        // The model is captured now, so the later removal is by object rather than by position,
        // which could point to another row once the list has changed.
        final MessageModel model = data.get(position);
        MessageModel.deleteGroupMsg(id).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                try {
                    JSONObject jSONObject = ((JSONObject) args.get(0));
                    // If success is missing or not a boolean, getBoolean throws; the exception is
                    // caught and ignored, so the list stays as it was and no message is shown.
                    boolean isSuccess = jSONObject.getBoolean("success");
                    if (isSuccess) {
                        DialogUtil.showMessage("删除成功");
                        data.remove(model);
                        eventNewsAdapter.notifyDataSetChanged();
                    } else {
                        DialogUtil.showMessage("删除失败");
                    }
                } catch (Exception e) {

                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }

    private void readMsg(long id) {
        MessageModel.readGroupMsg(id).done(new ICallback() {
            @Override
            public void call(Arguments args) {

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }

    private void deleteAll() {
        MessageModel.deleteGroupAllMsg().done(new ICallback() {
            @Override
            public void call(Arguments args) {
                try {
                    JSONObject jSONObject = ((JSONObject) args.get(0));

                    boolean isSuccess = jSONObject.getBoolean("success");
                    if (isSuccess) {
                        DialogUtil.showMessage("清空成功");
                        // Clearing data and swapping in the empty text mirrors what the handler
                        // does when the first page has no rows.
                        data.clear();
                        eventNewsAdapter.notifyDataSetChanged();
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        DialogUtil.showMessage("清空失败");
                    }
                } catch (Exception e) {

                }

            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }

    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        if (isDelete) {
            deleteAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so analytics can pair the start
        // and end of each visit.
        MobclickAgent.onPageStart("赛事系统消息列表页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赛事系统消息列表页面");
        MobclickAgent.onPause(this);
    }
}
