/*
 * Shows the user's message summary: one row each for event, system, comment and group-join
 * messages, each with the latest item's text, its time and an unread badge, plus an empty view
 * when there is nothing to show. getMsgClassify asks the server for the summary and posts the
 * result to handler under LIST, and handleMessage fills the rows, so initView must bind the views
 * before the first result arrives. The request is sent from onCreate, onRestart and onResume, so a
 * first launch sends two requests and a return to the screen sends two more. Tapping a row opens
 * the matching detail screen.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CategoryListModel;
import com.seldeno.mls.model.CategoryModel;
import com.seldeno.mls.model.CommentMessageModel;
import com.seldeno.mls.model.MessageGroupModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends Activity implements View.OnClickListener {

    /**
     * handleMessage shows or hides these rows; empylayout takes the place of listlayout when no
     * row has content.
     */
    private RelativeLayout eventlayout;

    private RelativeLayout systemlayout;

    private RelativeLayout commentlayout;

    private RelativeLayout joinlayout;

    private RelativeLayout empylayout;

    private TopView topView;

    /**
     * For each row, the labels hold the latest item's text, its creation time and the unread
     * count.
     */
    private TextView eventContent;

    private TextView eventNum;

    private TextView eventTime;

    private TextView systemContent;

    private TextView systemNum;

    private TextView systemTime;

    private TextView commentContent;

    private TextView commentNum;

    private TextView commentTime;

    private TextView joinContent;

    private TextView joinNum;

    private TextView joinTime;

    private LinearLayout listlayout;

    /**
     * This list is replaced on every LIST message and is read again by the empty-view check at the
     * end of handleMessage.
     */
    private List<CategoryModel> categoryModels;

    /**
     * The what code for the summary message posted by getMsgClassify.
     */
    private static final int LIST = 17;

    /**
     * These separators are shown together with the event and system rows, and only in the
     * single-category case.
     */
    private View view_1;

    private View view_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        MApplication.getInstance().addActivity(this);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("我的消息");
        initView();
        initData();
    }

    /**
     * The reload step shared by onCreate and onRestart.
     */
    private void initData() {
        getMsgClassify();
    }

    private void initView() {
        eventlayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.event_layout)
                ;
        systemlayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.system_layout);
        commentlayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.comment_layout);
        joinlayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.join_layout)
                ;
        joinContent = (TextView) ViewUtil.findViewById(this, R.id.join_content);
        joinNum = (TextView) ViewUtil.findViewById(this, R.id.join_num);
        joinTime = (TextView) ViewUtil.findViewById(this, R.id.join_time);
        eventContent = (TextView) ViewUtil.findViewById(this, R.id.event_content_title);
        eventNum = (TextView) ViewUtil.findViewById(this, R.id.event_num);
        eventTime = (TextView) ViewUtil.findViewById(this, R.id.event_time);
        systemContent = (TextView) ViewUtil.findViewById(this, R.id.system_content_title);
        systemNum = (TextView) ViewUtil.findViewById(this, R.id.system_num);
        systemTime = (TextView) ViewUtil.findViewById(this, R.id.system_time);
        commentContent = (TextView) ViewUtil.findViewById(this, R.id.comment_content);
        commentNum = (TextView) ViewUtil.findViewById(this, R.id.comment_num);
        commentTime = (TextView) ViewUtil.findViewById(this, R.id.comment_time);
        listlayout = (LinearLayout) ViewUtil.findViewById(this, R.id.list_layout)
                ;
        empylayout = (RelativeLayout) ViewUtil.findViewById(this, R.id.empty_layout);
        view_1 = (View) ViewUtil.findViewById(this, R.id.line_1);
        view_2 = (View) ViewUtil.findViewById(this, R.id.line_2);

    }

    /**
     * Each row opens its detail screen. The event and system rows share EventNewsActivity and are
     * told apart by the flag extra; the join row passes flag System to GroupNewsActivity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.event_layout:
                intent = new Intent(this, EventNewsActivity.class);
                intent.putExtra("flag", "Event");
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.system_layout:
                intent = new Intent(this, EventNewsActivity.class);
                intent.putExtra("flag", "System");
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.comment_layout:
                intent = new Intent(this, CommentMessageActivity.class);
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.join_layout:
                intent = new Intent(this, GroupNewsActivity.class);
                intent.putExtra("flag", "System");
                ViewUtil.startActivity(this, intent);
                break;
        }

    }

    /**
     * The handler is created on the thread that builds the activity. Posting the server result
     * here keeps all view updates on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case LIST:
                    CategoryListModel categoryListModel = (CategoryListModel) msg.obj;
                    // A null result leaves every view as it was.
                    if (categoryListModel != null) {
                        categoryModels = categoryListModel.getCategory();
                        // Categories are handled by count. With one, it goes to the event row if
                        // its type is EVENT and to the system row for any other type. With two,
                        // each is matched by type; with zero, both rows are hidden; with more than
                        // two, both rows are left untouched.
                        if (categoryModels.size() == 1) {
                            CategoryModel categoryModel = categoryModels.get(0);
                            if (categoryModel.getType().equals("EVENT")) {
                                // The event row takes the subtitle for its text, while the system
                                // row below uses the title.
                                eventTime.setText(categoryModel.getCreatedAt());
                                eventContent.setText(categoryModel
                                        .getSubtitle());
                                // An unread count of 0 hides the badge with GONE; a count of 3,
                                // for example, shows the text "3".
                                if (categoryModel.getNotReadCount() != 0) {
                                    eventNum.setVisibility(View.VISIBLE);
                                    eventNum.setText(categoryModel
                                            .getNotReadCount() + "");
                                } else {
                                    eventNum.setVisibility(View.GONE);
                                }
                                eventlayout.setVisibility(View.VISIBLE);
                                view_1.setVisibility(View.VISIBLE);
                            } else {
                                systemTime.setText(categoryModel.getCreatedAt());
                                systemContent.setText(categoryModel
                                        .getTitle());
                                if (categoryModel.getNotReadCount() != 0) {
                                    systemNum.setVisibility(View.VISIBLE);
                                    systemNum.setText(categoryModel
                                            .getNotReadCount() + "");
                                } else {
                                    systemNum.setVisibility(View.GONE);
                                }
                                systemlayout.setVisibility(View.VISIBLE);
                                view_2.setVisibility(View.VISIBLE);
                            }
                        } else if (categoryModels.size() == 2) {

                            if (categoryModels != null
                                    && categoryModels.size() != 0
                                    && !categoryModels.isEmpty()) {
                                // The two-category branch switches the list on and the empty view
                                // off; the check at the end does the same for any non-empty load.
                                listlayout.setVisibility(View.VISIBLE);
                                empylayout.setVisibility(View.GONE);
                                // Each entry is matched on its exact type string, so a type other
                                // than EVENT or SYSTEM fills no row. The separators are not
                                // changed in this branch.
                                for (int i = 0; i < categoryModels.size(); i++) {
                                    CategoryModel categoryModel = categoryModels
                                            .get(i);
                                    if (categoryModel.getType().equals("EVENT")) {
                                        eventlayout.setVisibility(View.VISIBLE);
                                        eventTime.setText(categoryModel.getCreatedAt());
                                        eventContent.setText(categoryModel.getSubtitle());
                                        if (categoryModel.getNotReadCount() != 0) {
                                            eventNum.setVisibility(View.VISIBLE);
                                            eventNum.setText(categoryModel
                                                    .getNotReadCount() + "");
                                        } else {
                                            eventNum.setVisibility(View.GONE);
                                        }
                                    }
                                    if (categoryModel.getType().equals(
                                            "SYSTEM")) {
                                        systemlayout.setVisibility(View.VISIBLE);
                                        systemTime.setText(categoryModel.getCreatedAt());
                                        systemContent.setText(categoryModel.getTitle());
                                        if (categoryModel.getNotReadCount() != 0) {
                                            systemNum.setVisibility(View.VISIBLE);
                                            systemNum.setText(categoryModel
                                                    .getNotReadCount() + "");
                                        } else {
                                            systemNum.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        } else if (categoryModels.size() == 0) {
                            eventlayout.setVisibility(View.GONE);
                            systemlayout.setVisibility(View.GONE);
                        }
                        // The comment row is hidden first and shown again only when a latest
                        // comment answer exists. This stops a row filled by an earlier load from
                        // staying visible.
                        CommentMessageModel commentMessageModel = categoryListModel
                                .getComment();
                        commentlayout.setVisibility(View.GONE);
                        if (commentMessageModel != null) {
                            // The text and time come from the comment answer, while the badge
                            // count comes from the comment model itself.
                            if (commentMessageModel.getCommentAnswer() != null) {
                                commentlayout.setVisibility(View.VISIBLE);
                                commentContent.setText(commentMessageModel
                                        .getCommentAnswer().getContent());
                                commentTime.setText(commentMessageModel
                                        .getCommentAnswer().getCreatedAt());
                                if (categoryListModel.getComment().getCount() != 0) {
                                    commentNum.setVisibility(View.VISIBLE);
                                    commentNum.setText(categoryListModel
                                            .getComment().getCount()
                                            + "");
                                } else {
                                    commentNum.setVisibility(View.GONE);
                                }
                            }
                        }
                        MessageGroupModel messageGroupModel = categoryListModel
                                .getGroupMessage();
                        // A null group model leaves the join row as it was, and a model without an
                        // inner message hides it. A zero count makes the badge INVISIBLE, which
                        // keeps its space, unlike the GONE used by the other badges.
                        if (messageGroupModel != null) {
                            if (messageGroupModel.getGroupMessage() != null) {
                                joinlayout.setVisibility(View.VISIBLE);
                                joinTime.setText(messageGroupModel.getGroupMessage()
                                        .getCreatedAt());
                                joinContent.setText(messageGroupModel.getGroupMessage()
                                        .getDescription());
                                if (messageGroupModel.getCount() != 0) {
                                    joinNum.setVisibility(View.VISIBLE);
                                    joinNum.setText(messageGroupModel
                                            .getCount()
                                            + "");
                                } else {
                                    joinNum.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                joinlayout.setVisibility(View.GONE);
                            }

                        }
                        // The empty view replaces the list only when there are no categories, no
                        // comment answer and no group model at all. A group model whose inner
                        // message is null still counts as content here.
                        if (categoryModels.size() == 0
                                && (commentMessageModel == null
                                        || commentMessageModel.getCommentAnswer() == null)
                                && messageGroupModel == null) {
                            listlayout.setVisibility(View.GONE);
                            empylayout.setVisibility(View.VISIBLE);
                        } else {
                            listlayout.setVisibility(View.VISIBLE);
                            empylayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Asks the server for the category list. On success the first argument, a CategoryListModel,
     * is handed to handler; on failure the network error text is shown and the views stay as they
     * were.
     */
    public void getMsgClassify() {
        CategoryListModel.categoryList().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                Message msg = new Message();
                msg.what = LIST;
                msg.obj = arguments.get(0);
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage(MessageActivity.this.getResources().getString(
                        R.string.empty_net_text));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        getMsgClassify();
        // Starts the analytics page and session. onPause ends both using the same page name, so
        // the two names must stay equal.
        MobclickAgent.onPageStart("我的消息页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的消息页面");
        MobclickAgent.onPause(this);
    }
}
