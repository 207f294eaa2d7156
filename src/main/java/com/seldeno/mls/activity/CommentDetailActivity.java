/*
 * Shows one comment on an event: its author, time, text, like and answer counts, the event it
 * belongs to, and its answers in a list below. Logged-in users can like the comment or post an
 * answer to its author or to the author of an answer. onCreate reads the event and comment ids
 * from the intent and starts the comment and event requests. Each network callback packs its
 * result into a Message for handler, which updates the views and the shared data list behind
 * CommentDetailAdapter. Scrolling to the end of the list requests the full answer list once, and
 * that list replaces data.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.CommentDetailAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.AnswersListModel;
import com.seldeno.mls.model.AnswersModel;
import com.seldeno.mls.model.CommentDetailModel;
import com.seldeno.mls.model.CommentModel;
import com.seldeno.mls.model.EventSModel;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements CommentDetailAdapter.changeNum so the adapter can push a new answer count back
 * through num.
 */
public class CommentDetailActivity extends Activity implements View.OnClickListener, CommentDetailAdapter.changeNum {


    /**
     * Created in onCreate over data, with the event and comment ids, and with this activity as its
     * changeNum listener.
     */
    CommentDetailAdapter commentDetailAdapter;

    /**
     * These views belong to the header layout that onCreate inflates and adds to listView, so they
     * are looked up on that view rather than on the activity.
     */
    private LinearLayout eventLayout, commentLayout, likeLayout;

    private TextView username, timetext, commentcontent, eventaddress, playtime,
                    eventname, likeNum, commentNum,  replayView;

    private CircleImageView userImage, eventImage;

    private ImageView likeImage;

    /**
     * The answer built locally by send_bt and held until the answer request succeeds; the ANSEWES
     * case then appends this object to the list.
     */
    private AnswersModel answersModel;

    /**
     * The answers that arrive embedded in the comment detail response; they fill the list before
     * the full answer list is loaded.
     */
    private AnswersListModel answersListModel;

    /**
     * Set only by the COMMENTDETAIL message. The like handlers keep its like count in step with
     * likeNum, so each toggle counts from the number on screen.
     */
    private CommentModel commentModel;

    private String eventImageUrl, eventName, playTime, eventAddress;

    EditText commetEdit;

    /**
     * The list given to the adapter. The handler only changes it in place with clear and addAll,
     * then calls notifyDataSetChanged so the list view redraws from it.
     */
    private List<AnswersModel> data;

    ListView listView;

    /**
     * eventId and commentId come from intent extras and are 0 when the extras are missing; every
     * request uses them.
     */
    private long eventId, commentId, toUserId;

    private Button sendBt;

    /**
     * flag comes from the intent and defaults to 0; when it is 1, tapping the event header does
     * nothing.
     */
    private int id, flag;

    private RelativeLayout inputLayout;

    private String content, message;

    /**
     * Values of msg.what that handler switches on; they only need to differ from each other.
     */
    private static final int ANSEWERLIST = 1;

    private static final int ANSEWES = 0;

    private static final int EVENTDETAIL = 16;
    
    private static final int COMMENTDETAIL = 17;

    /**
     * Set to true by the first full answer list request and never cleared in this code, so that
     * request is made at most once per screen.
     */
    private boolean isAnsewes = false;
    
    /**
     * likes mirrors whether the current user likes the comment. isSelf is true when the chosen
     * reply target is another user, and send_bt refuses to send while it is false.
     */
    private boolean likes = false, isSelf = true;
    
    /**
     * The user an answer is addressed to; set by a list row click or a header click, and its id is
     * sent with the answer.
     */
    private UserModel toUserModel;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * Every request callback posts its result here instead of touching views itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen was closed has nothing left to show.
            if (isFinishing()) {
                return;
            }
            switch(msg.what) {
                case ANSEWES:
                    // Appends the locally built answersModel rather than msg.obj, so the new row
                    // shows the text, user, target and time filled in before sending.
                    commentDetailAdapter.add(answersModel);
                    commentDetailAdapter.notifyDataSetChanged();
                    break;
                case ANSEWERLIST: {
                    AnswersListModel answersListModel = (AnswersListModel)msg.obj;
                    if (answersListModel != null) {
                        if (answersListModel.getAnswers() != null) {
                            // Clearing first makes the full list replace the answers added from
                            // the comment detail, so those answers are not shown twice.
                            data.clear();
                            data.addAll(answersListModel.getAnswers());
                            commentDetailAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                }
                case EVENTDETAIL:
                    EventSModel eventSModel = (EventSModel)msg.obj;
                    if (eventSModel != null) {
                        if (eventSModel.getEvent() != null) {
                            eventImageUrl = eventSModel.getEvent().getImageUrl();
                            eventName = eventSModel.getEvent().getName();
                            playTime = eventSModel.getEvent().getPlayTime();
                            eventAddress = eventSModel.getEvent().getLocation();
                            Glide.with(CommentDetailActivity.this)
                                    .load(eventImageUrl)
                                    .into(eventImage);
                            eventname.setText(eventName);
                            eventaddress.setText(eventAddress);
                            // The play time has its dashes turned into dots and is cut to its
                            // first ten characters, which leaves a "yyyy.MM.dd" date out of a
                            // "yyyy-MM-dd HH:mm:ss" value.
                            playtime.setText(playTime.replace("-", ".").substring(0, 10));
                        }
                    }
                    break;
                case COMMENTDETAIL:
                    CommentDetailModel commentDetailModel = (CommentDetailModel)msg.obj;
                    commentModel = commentDetailModel.getComment();
                    if (commentModel != null) {
                        answersListModel = commentModel.getAnswers();
                        likeNum.setText(commentModel.getLikeCount()+"");
                        commentNum.setText(commentModel.getAnswerCount()+"");
                        // The dotted date is set first so it stays on screen if the human-readable
                        // conversion below throws; that exception is only printed.
                        timetext.setText(commentModel.getCreatedAt().replace("-", ".").substring(0, 10));
                        try {
                            timetext.setText(DateFormatterUtil.formatHumanReadable(SystemUtil.ConverToDate(commentModel.getCreatedAt())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserModel userModel = commentModel.getUser();
                        if (userModel != null) {
                            if (userModel.getNickname() != null) {
                                username.setText(userModel.getNickname());
                            }
                            Glide.with(CommentDetailActivity.this)
                                    .load(userModel.getImageUrl())
                                    .into(userImage);
                        }
                        // Syncs likes and the icon with the server's like state, so the first tap
                        // toggles from the real state.
                        if (commentModel.isLike()) {
                            likes = true;
                            likeImage.setImageResource(R.drawable.ic_like);
                        } else {
                            likeImage.setImageResource(R.drawable.ic_zan);
                            likes = false;
                        }
                        commentcontent.setText(commentModel.getContent());
                        if (answersListModel != null) {
                            // Appends without clearing; on the first load data is still empty, so
                            // this fills the list with the answers embedded in the detail.
                            data.addAll(answersListModel.getAnswers());
                            commentDetailAdapter.notifyDataSetChanged();
                        }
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
        setContentView(R.layout.activity_commet_detail);
        MApplication.getInstance().addActivity(this);
        // Inflated with no parent so it can be passed to addHeaderView; the header then takes list
        // position 0.
        View v = LayoutInflater.from(this).inflate(R.layout.head_commet_detail, null, false);
        eventLayout = (LinearLayout)v.findViewById(R.id.event_layout);
        commentLayout = (LinearLayout)v.findViewById(R.id.comment_layout);
        replayView = (TextView)v.findViewById(R.id.reply_view);
        likeLayout = (LinearLayout)v.findViewById(R.id.like_layout);
        commentNum = (TextView)v.findViewById(R.id.comment_text);
        likeNum = (TextView)v.findViewById(R.id.like_text);
        userImage = (CircleImageView)v.findViewById(R.id.user_imge);
        eventImage = (CircleImageView)v.findViewById(R.id.event_image);
        username = (TextView)v.findViewById(R.id.user_name_detail);
        timetext = (TextView)v.findViewById(R.id.time_text);
        commentcontent = (TextView)v.findViewById(R.id.comment_content);
        eventname = (TextView)v.findViewById(R.id.event_name);
        playtime = (TextView)v.findViewById(R.id.event_play_time);
        eventaddress = (TextView)v.findViewById(R.id.event_address);
        likeImage = (ImageView)v.findViewById(R.id.like_image);
        // These views come from the activity layout itself, not from the header.
        sendBt = (Button)findViewById(R.id.send_bt);
        listView = (ListView)findViewById(R.id.comment_list);
        commetEdit = (EditText)findViewById(R.id.commet_edit);
        inputLayout= (RelativeLayout)findViewById(R.id.input_layout);
        // The input bar stays hidden until a reply target has been chosen.
        inputLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        eventId = intent.getLongExtra("eventId", 0);
        commentId = intent.getLongExtra("commentId", 0);
        flag = intent.getIntExtra("flag", 0);
        // Both requests start before data and the adapter exist. Their results come back as
        // handler messages, which the main thread handles only after onCreate returns, so data and
        // the adapter are in place by then.
        requestCommentDetail(eventId, commentId);
        requestEventDetail(eventId);
        data = new ArrayList<AnswersModel>();
        commentDetailAdapter = new CommentDetailAdapter(this, data, eventId, commentId, this);
        // The header is added before setAdapter, which older platform versions require, and it
        // shifts every answer one position down.
        listView.addHeaderView(v);
        listView.setAdapter(commentDetailAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (MApplication.getInstance().isLogin()) {
                    // Position 0 is the header, so an answer at position p is data.get(p - 1); a
                    // tap on position 3, for example, targets data.get(2).
                    if (position != 0) {
                        toUserModel = data.get(position-1).getUser();
                        // Compares the answer author's id with the stored user_id parsed as an
                        // integer; a match means the user tapped their own answer, so no reply is
                        // set up.
                        if (toUserModel.getId() == Integer.valueOf(PreferencesUtils.getString(CommentDetailActivity.this, "user_id"))) {
                            DialogUtil.showMessage("不能回复自己!");
                            isSelf = false;
                        } else {
                            isSelf = true;
                            commetEdit.setHint("回复"+toUserModel.getNickname()+":");
                            commetEdit.requestFocus();
                            // Shows the input bar, focuses the edit field and toggles the soft
                            // keyboard open so the user can type at once.
                            inputLayout.setVisibility(View.VISIBLE);
                            ((InputMethodManager) commetEdit.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } else {
                    Intent intent = new Intent(CommentDetailActivity.this, LoginActivity.class);
                    ViewUtil.startActivity(CommentDetailActivity.this, intent);
                }
            }
        });
        // The like toggle updates the screen at once without waiting for the request. For example,
        // with a count of 5 and likes true, a tap sends unlike, shows the ic_zan icon, shows 4 and
        // stores 4; the next tap sends like and goes back to 5.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the comment detail has arrived, or after it failed, there is nothing to
                // like or answer yet.
                if (commentModel == null) {
                    return;
                }
                if (MApplication.getInstance().isLogin()) {
                    if (likes) {
                        unlike((long)eventId, (long)commentId);
                        likes = false;
                        likeImage.setImageResource(R.drawable.ic_zan);
                        likeNum.setText((commentModel.getLikeCount()-1)+"");
                        commentModel.setLikeCount(commentModel.getLikeCount()-1);
                    } else {
                        like((long)eventId, (long)commentId);
                        likes = true;
                        likeImage.setImageResource(R.drawable.ic_like);
                        likeNum.setText((commentModel.getLikeCount()+1)+"");
                        commentModel.setLikeCount(commentModel.getLikeCount() + 1);
                    }
                } else {
                    Intent intent = new Intent(CommentDetailActivity.this, LoginActivity.class);
                    ViewUtil.startActivity(CommentDetailActivity.this, intent);
                }
            }
        });
        // Targets the comment's author with the same self check as a list row. When the author or
        // the stored user_id is missing, the tap does nothing.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the comment detail has arrived, or after it failed, there is nothing to
                // like or answer yet.
                if (commentModel == null) {
                    return;
                }
                if (MApplication.getInstance().isLogin()) {
                    toUserModel = commentModel.getUser();
                    if (commentModel.getUser() != null && PreferencesUtils.getString(CommentDetailActivity.this, "user_id") != null) {
                        if (toUserModel.getId() == Integer.valueOf(PreferencesUtils.getString(CommentDetailActivity.this, "user_id"))) {
                            DialogUtil.showMessage("不能回复自己!");
                            isSelf = false;
                        } else {
                            isSelf = true;
                            inputLayout.setVisibility(View.VISIBLE);
                            commetEdit.requestFocus();
                            commetEdit.setHint("回复" + toUserModel.getNickname());
                            ((InputMethodManager) commetEdit.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } else {
                    Intent intent = new Intent(CommentDetailActivity.this, LoginActivity.class);
                    ViewUtil.startActivity(CommentDetailActivity.this, intent);
                }
            }
        });
        // Behaves exactly like the commentLayout listener, so both header views start a reply to
        // the comment's author.
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the comment detail has arrived, or after it failed, there is nothing to
                // like or answer yet.
                if (commentModel == null) {
                    return;
                }
                if (MApplication.getInstance().isLogin()) {
                    toUserModel = commentModel.getUser();
                    if (commentModel.getUser() != null && PreferencesUtils.getString(CommentDetailActivity.this, "user_id") != null) {
                        if (toUserModel.getId() == Integer.valueOf(PreferencesUtils.getString(CommentDetailActivity.this, "user_id"))) {
                            DialogUtil.showMessage("不能回复自己!");
                            isSelf = false;
                        } else {
                            isSelf = true;
                            inputLayout.setVisibility(View.VISIBLE);
                            commetEdit.requestFocus();
                            commetEdit.setHint("回复" + toUserModel.getNickname());
                            ((InputMethodManager) commetEdit.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } else {
                    Intent intent = new Intent(CommentDetailActivity.this, LoginActivity.class);
                    ViewUtil.startActivity(CommentDetailActivity.this, intent);
                }
            }
        });
        // Keeps the keyboard closed and the edit field unfocused when the screen first opens.
        hideSoftInput();
        commetEdit.clearFocus();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen; totalItemCount includes the header. The
                // non-empty check keeps the empty initial list from requesting more answers, and
                // isAnsewes lets the full answer list load once.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    if (data.size() != 0 && !isAnsewes) {
                        isAnsewes = true;
                        anwserlist(eventId, commentId);
                    }
                }
            }
        });
        // Opens the event detail screen and passes eventId cast to int as "id", unless flag is 1.
        eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag != 1) {
                    Intent intent = new Intent(CommentDetailActivity.this, MatchDetailActivity.class);
                    intent.putExtra("id", (int)eventId);
                    ViewUtil.startActivity(CommentDetailActivity.this, intent);
                }
            }
        });


    }

    /**
     * Hides the keyboard through the edit field's window token; this only has an effect once that
     * view is attached to a window.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commetEdit.getWindowToken(), 0);
    }

    /**
     * Dispatches on the clicked view's id and handles back, like_layout and send_bt.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Uses the same toggle as the likeLayout listener: the icon and count change at once,
            // and the request runs in the background.
            case R.id.like_layout:
                if (MApplication.getInstance().isLogin()) {
                    if (likes) {
                        unlike((long)eventId, (long)commentId);
                        likes = false;
                        likeImage.setImageResource(R.drawable.ic_zan);
                        likeNum.setText((commentModel.getLikeCount()-1)+"");
                        commentModel.setLikeCount(commentModel.getLikeCount()-1);
                    } else {
                        like((long)eventId, (long)commentId);
                        likes = true;
                        likeImage.setImageResource(R.drawable.ic_like);
                        likeNum.setText((commentModel.getLikeCount()+1)+"");
                        commentModel.setLikeCount(commentModel.getLikeCount()+1);
                    }
                } else {
                    Intent intent = new Intent(this, MatchDetailActivity.class);
                    ViewUtil.startActivity(this, intent);
                }
                break;
            case R.id.send_bt:
                // Empty text does nothing. Otherwise the answer is sent only when the target is
                // another user, as decided by the last row or header tap.
                String text = commetEdit.getText().toString();
                if (text != null && !text.isEmpty() && text != "") {
                    if (isSelf) {
                        // The sender is rebuilt from stored preferences: "user_nick_name" for the
                        // name, "user_info" for the image URL and "user_id" parsed as the id.
                        UserModel user = new UserModel();
                        user.setNickname(PreferencesUtils.getString(this, "user_nick_name"));
                        user.setImageUrl(PreferencesUtils.getString(this, "user_info"));
                        user.setId(Integer.valueOf(PreferencesUtils.getString(this, "user_id")));
                        answersModel = new AnswersModel();
                        answersModel.setContent(text);
                        answersModel.setUser(user);
                        answersModel.setToUser(toUserModel);
                        // The creation time is the device's current time in the same "yyyy-MM-dd
                        // HH:mm:ss" pattern that the date handling above expects.
                        answersModel.setCreatedAt(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        requestAnswers(eventId, commentId, text, toUserModel.getId());
                        // The keyboard is hidden, the field cleared and the bar hidden right after
                        // sending, without waiting for the result; on failure the typed text is
                        // gone.
                        hideSoftInput();
                        commetEdit.setText("");
                        inputLayout.setVisibility(View.GONE);
                    } else {
                        DialogUtil.showMessage("不能回复自己!");
                    }
                }
                break;
        }
    }

    /**
     * Posts ANSEWES when the answer request succeeds. msg.obj carries the response, but the
     * handler appends the answersModel field instead. On failure a network error text is shown and
     * no row is added.
     */
    private void requestAnswers(long eventId, long commentId, String content, long toUserId) {
        if (content != null && !content.isEmpty() && content != "") {
            AnswersModel.answer(eventId, commentId, content, toUserId).done(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    Message msg = handler.obtainMessage();
                    msg.what = ANSEWES;
                    msg.obj = arguments.get(0);
                    handler.sendMessage(msg);
                }
            }).fail(new ICallback() {
                @Override
                public void call(Arguments arguments) {
                    DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
                }
            });
        }
    }
    
    public void requestEventDetail(long eventId) {
        // Posts EVENTDETAIL only when the response reports success. A failed request or an
        // unsuccessful response leaves the event views empty with no message.
        EventSModel.getDetail((int)eventId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                EventSModel eventSModel = (EventSModel) arguments.get(0);
                if (eventSModel.isSuccess()) {
                    Message msg = handler.obtainMessage();
                    msg.what = EVENTDETAIL;
                    msg.obj = arguments.get(0);
                    handler.sendMessage(msg);
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }
    
    public void requestCommentDetail(long eventId, long commentId) {
        // Posts COMMENTDETAIL whether or not the response reports success. A failed request only
        // shows the network error text, and commentModel stays null.
        CommentDetailModel.commentDetail(eventId, commentId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                Message msg = handler.obtainMessage();
                msg.what = COMMENTDETAIL;
                msg.obj = arguments.get(0);
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }

    /**
     * Requests the comment's answers, which then replace data.
     */
    public void anwserlist(long id, long commentId) {
        // Posts ANSEWERLIST so the handler replaces data. On failure isAnsewes stays true, so
        // scrolling to the end does not request the list again.
        AnswersListModel.answerslist(id, commentId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                Message msg = handler.obtainMessage();
                msg.what = ANSEWERLIST;
                msg.obj = arguments.get(0);
                handler.sendMessage(msg);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage(getResources().getString(R.string.empty_net_text));
            }
        });
    }
    
    public void like(long eventId, long commentId) {
        // The response is read, but neither outcome changes the screen; the like state and count
        // shown come only from the local toggle.
        CommentDetailModel.like(eventId, commentId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                CommentDetailModel commentModel = (CommentDetailModel) arguments.get(0);
                try {
                    commentModel.isSuccess();
                } catch (Exception e) {
                    
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
            }
        });
    }
    public void unlike(long eventId, long commentId) {
        // Mirrors like: the response does not change the screen, which already shows the unliked
        // state and the lowered count.
        CommentDetailModel.unlike(eventId, commentId).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                CommentDetailModel commentModel = (CommentDetailModel) arguments.get(0);
                try {
                    commentModel.isSuccess();
                } catch (Exception e) {

                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
            }
        });
    }

    @Override
    public void num(int data) {
        // Called by the adapter through changeNum and shows the answer count it passes in.
        commentNum.setText(data+"");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page label is used in onPause, so each page start is matched by a page end for
        // this screen.
        MobclickAgent.onPageStart("评论详情页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评论详情页面");
        MobclickAgent.onPause(this);
    }
}
