/*
 * Lists reply messages in a swipe-to-delete list that pages as it scrolls. onCreate sets up a
 * one-item delete menu and a scroll listener, then calls load for the first batch. Each later load
 * asks for messages from the creation time of the last reply shown and appends them. Paging stops
 * on an empty batch or a failure. The scroll listener and the callbacks share the loading and
 * hasMore flags, which keep one request in flight and stop requests once the list is done.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.CommentMessageAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CommentMessageListModel;
import com.seldeno.mls.model.CommentMessageModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SizeUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to the user's comments, newest first, loaded a batch at a time from the time of the
 * last reply shown. Swiping a row left deletes it.
 */
public class CommentMessageActivity extends Activity implements View.OnClickListener {

    private SwipeMenuListView listView;
    private TextView emptyText;
    private CommentMessageAdapter adapter;
    /**
     * Backing list handed to the adapter; load appends rows to it and delete removes them.
     */
    private List<CommentMessageModel> data = new ArrayList<CommentMessageModel>();
    /**
     * True while a batch is in flight, so scroll events don't start a second request.
     */
    private boolean loading;
    /**
     * Set to false by an empty batch or by any failure; after that, no more batches load on this
     * screen.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_message);
        MApplication.getInstance().addActivity(this);
        TopView topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("评论消息");
        listView = ViewUtil.findViewById(this, R.id.message_list);
        emptyText = ViewUtil.findViewById(this, R.id.empty_text);
        adapter = new CommentMessageAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one red delete item, 60 dp wide, with the delete icon.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(SizeUtil.dip2px(CommentMessageActivity.this, 60));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu index is ignored because the menu has only one item.
                delete(data.get(position));
                return false;
            }
        });
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The next batch once the last row is on screen.
                if (total > 0 && first + visible == total && hasMore && !loading) {
                    // For example, total 20, first 12 and visible 8 give 12 + 8 = 20, so the next
                    // batch loads. A total of 0 never loads here, since onCreate already started
                    // the first batch.
                    load();
                }
            }
        });
        load();
    }

    private void load() {
        // Set before the request so a scroll during it is ignored; both callbacks clear it.
        loading = true;
        // The first batch has no date; later ones start from the last reply shown.
        String lastDate = data.isEmpty() || data.get(data.size() - 1).getCommentAnswer() == null
                ? "" : data.get(data.size() - 1).getCommentAnswer().getCreatedAt();
        // A last row with no reply sends the empty date, the same as the first batch.
        CommentMessageListModel.getCommentMsg(lastDate).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                loading = false;
                CommentMessageListModel result = (CommentMessageListModel) args.get(0);
                // An empty or missing batch ends paging and leaves the rows as they were.
                if (result == null || result.getMessages() == null || result.getMessages().isEmpty()) {
                    hasMore = false;
                } else {
                    data.addAll(result.getMessages());
                    adapter.notifyDataSetChanged();
                }
                // The empty text shows only when no rows exist after the load.
                emptyText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                loading = false;
                // A failure also ends paging, so after a network error no further batches load on
                // this screen.
                hasMore = false;
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    private void delete(final CommentMessageModel message) {
        // The row is removed only when the reply has success true, and a missing flag counts as
        // failure. Removal is by the message object, not by the swiped position.
        CommentMessageModel.deleteCommentMsg(message.getId()).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                JSONObject jsonObject = (JSONObject) args.get(0);
                if (jsonObject != null && jsonObject.optBoolean("success")) {
                    DialogUtil.showMessage("删除成功");
                    data.remove(message);
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    DialogUtil.showMessage("删除失败");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics can pair start and end.
        MobclickAgent.onPageStart("评论消息列表页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评论消息列表页面");
        MobclickAgent.onPause(this);
    }
}
