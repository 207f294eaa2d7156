/*
 * Shows one event's detail page: a header with the event's facts and HTML description, then a
 * paged list of comments, plus controls to sign up, follow, share and post comments. onCreate
 * builds the views and calls initData, which reads the event id from the Intent and starts
 * requestEvent. Each network callback posts a Message to handler, which fills the views on the
 * main thread and adds items to the shared data list that riliAdapter renders. Scrolling to the
 * end of the list calls requestComment, which pages by the creation time of the last loaded
 * comment; isLoad lets only one such request run at a time. onRestart clears the list and reloads
 * everything through initData.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.ComDetailAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.CommentListModel;
import com.seldeno.mls.model.CommentModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.model.EventSModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.SharePopupWindow;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as click listener for the sign, send and comment-entry controls, as scroll listener for the
 * floating top menu and paging, and as the adapter's changNum callback so the adapter can push new
 * comment totals into both count labels.
 */
public class ComDetailActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener, ComDetailAdapter.changNum {

    private Button sendBt;
    private TextView commet;
    private EditText commetEdit;
    private ImageView img;
    private TextView num;
    private TextView project;
    private TextView name;
    private TextView time;
    private TextView signtime;
    private TextView commentNum;
    private TextView headcommentNum;
    private TextView title;
    private LinearLayout linear;
    private ImageView up;
    private View viewA;
    private View viewB;
    private ComDetailAdapter riliAdapter;
    private ListView listView;
    private CommentListModel commentListModel;
    private RelativeLayout inputLayout;
    private RelativeLayout parentlayout;
    private Button btn;
    private Button btn2;
    private Button btn3;
    private CheckBox checkBox;
    private WebView webView;
    /**
     * Starts from the event's commentCount when EVENT_DETAIL arrives and goes up by one per
     * successful post; totals pushed through num() only change the labels, not this field.
     */
    private int commentCount;
    private EventModel eventModel;
    private EventSModel eventModelS;
    /**
     * Backing list handed to riliAdapter in onCreate, so any change here must be followed by
     * notifyDataSetChanged; list row i maps to data.get(i - 1) because the header view takes row
     * 0.
     */
    private List<CommentModel> data = new ArrayList<CommentModel>();
    private ImageView shareBt;
    private ImageView likeView;
    /**
     * Copied from the "id" extra only when that extra is nonzero; it is the id used for comments,
     * follow and unfollow.
     */
    private long eventId;
    private SharePopupWindow sharePopupWindow;
    /**
     * True means the next scroll to the bottom may fetch another page; onScroll clears it before a
     * request, and it is set back to true after a non-empty page or a failure, but stays false
     * after an empty page, which stops paging.
     */
    private boolean isLoad = true;
    /**
     * Mirrors whether the current user follows the event; it chooses between follow and unfollow
     * on click and changes only after a successful server reply.
     */
    private boolean check = false;
    private View footview;
    private GifLoadingDialog gifLoadingDialog;
    private TextView locationView;
    private int screenHeight = 0;
    private int keyHeight = 0;
    /**
     * Event id from the Intent; 0 means no event, so nothing is requested and the sign button
     * opens nothing.
     */
    private int id;
    /**
     * A value of 3 makes the back control open MainActivity on page 1 instead of just finishing.
     */
    private int skipflag;
    private int from;// 0为正常流程
    private TextView detailText;
    /**
     * Message codes for handler; the three values only need to differ from each other.
     */
    private static final int COMMENT_DETAIL = 0;
    private static final int EVENT_DETAIL = 17;
    private static final int COMMENT_CONTENT = 4352;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_detail);
        // Registers this activity with the application object's activity list.
        MApplication.getInstance().addActivity(this);

        // The header is inflated without a parent and added to the list later, so its views must
        // be found through v, while views of the activity layout are found through the activity.
        View v = LayoutInflater.from(this).inflate(R.layout.head_compete, null,
                false);
        footview = LayoutInflater.from(this).inflate(
                R.layout.comment_foot_layout, null, false);

        webView = (WebView) v.findViewById(R.id.webview);
        commet = (TextView) v.findViewById(R.id.commit);
        commetEdit = (EditText) findViewById(R.id.commet_edit);
        title = ViewUtil.findViewById(this, R.id.title);
        locationView = ViewUtil.findViewById(v, R.id.event_address);

        viewA = findViewById(R.id.top_menu);
        viewB = v.findViewById(R.id.mid_menu);
        btn = (Button) findViewById(R.id.sign);
        btn2 = (Button) findViewById(R.id.sign2);
        btn3 = (Button) findViewById(R.id.sign3);
        linear = (LinearLayout) findViewById(R.id.linear);
        up = (ImageView) findViewById(R.id.up);
        // 头布局的赛事详情
        name = ViewUtil.findViewById(v, R.id.event_name);
        time = ViewUtil.findViewById(v, R.id.event_time);
        img = ViewUtil.findViewById(v, R.id.event_img);
        num = ViewUtil.findViewById(v, R.id.event_num);
        signtime = ViewUtil.findViewById(v, R.id.event_signtime);
        project = ViewUtil.findViewById(v, R.id.event_project);
        commentNum = ViewUtil.findViewById(this, R.id.com_num);
        headcommentNum = ViewUtil.findViewById(v, R.id.head_comment_num);

        inputLayout = ViewUtil.findViewById(this, R.id.input_layout);
        parentlayout = ViewUtil.findViewById(this, R.id.parent_layout);

        // 允许透明
        btn.getBackground().setAlpha(229);
        sendBt = (Button) ViewUtil.findViewById(this, R.id.send_bt);
        shareBt = ViewUtil.findViewById(this, R.id.share);
        likeView = ViewUtil.findViewById(this, R.id.collect);
        btn.setOnClickListener(this);
        sendBt.setOnClickListener(this);
        // The up arrow starts hidden; onScroll only ever hides it again.
        up.setVisibility(View.GONE);
        // Maps the user's application status to the "flag" extra for EventDetailsActivity; a
        // status not listed here sends no flag. Needs eventModelS loaded by EVENT_DETAIL and
        // holding an application.
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComDetailActivity.this,
                        EventDetailsActivity.class);
                if (eventModelS.getApplication().getStatus()
                        .equals("WAITING_CONFIRM")
                        || eventModelS.getApplication().getStatus()
                                .equals("CONFIRMED")) {
                    intent.putExtra("flag", "topart");
                }
                else if (eventModelS.getApplication().getStatus()
                        .equals("FINISHED")) {
                    intent.putExtra("flag", "finshgame");
                }
                else if (eventModelS.getApplication().getStatus()
                        .equals("WAITING_PAID")) {
                    intent.putExtra("flag", "topaid");
                }
                else if (eventModelS.getApplication().getStatus()
                        .equals("WAITING_REFUND")) {
                    intent.putExtra("flag", "refund");
                }
                intent.putExtra("id", eventModelS.getApplication().getId());
                intent.putExtra("type", eventModelS.getEvent().getType());
                startActivity(intent);
            }
        });
        // Runs before the adapter is built so that eventId, which initData takes from the Intent,
        // is already set when it is passed to ComDetailAdapter. The request it starts is answered
        // through handler messages, and those run only after onCreate returns, so riliAdapter and
        // listView exist by then.
        initData();
        commet.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.home_list);
        // The header is added before setAdapter; older Android versions allow addHeaderView only
        // before an adapter is set.
        listView.addHeaderView(v);
        riliAdapter = new ComDetailAdapter(this, data, eventId, this);
        listView.setAdapter(riliAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // 头布局不对应评论
                if (i < 1 || i > data.size()) {
                    return;
                }
                Intent intent = new Intent(ComDetailActivity.this,
                        CommentDetailActivity.class);
                intent.putExtra("commentId", data.get(i - 1).getId());
                // These extras read eventModel, so item clicks rely on EVENT_DETAIL having been
                // handled.
                intent.putExtra("eventImage", eventModel.getImageUrl());
                intent.putExtra("eventName", eventModel.getName());
                intent.putExtra("playTime", eventModel.getPlayTime());
                intent.putExtra("eventAddress", eventModel.getLocation());
                intent.putExtra("eventId", eventId);
                intent.putExtra("flag", 1);
                ViewUtil.startActivity(ComDetailActivity.this, intent);
            }
        });
        // 加载
        listView.setOnScrollListener(this);
    }

    public void initData() {
        // initData runs again from onRestart, so any dialog still showing is dismissed before a
        // new one replaces the field.
        if (gifLoadingDialog != null) {
            gifLoadingDialog.dismiss();
        }
        gifLoadingDialog = new GifLoadingDialog(this);
        gifLoadingDialog.show();
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For a 1920-pixel-high screen, keyHeight is 1920 / 3 = 640.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        Intent i = getIntent();
        id = i.getIntExtra("id", 0);
        skipflag = i.getIntExtra("skipflag", 0);
        from = i.getIntExtra("from", 0);
        // With no id the dialog is closed at once and eventId keeps its earlier value; otherwise
        // the dialog stays until requestEvent succeeds or fails.
        if (id != 0) {
            requestEvent(id);
            eventId = id;
        } else {
            gifLoadingDialog.dismiss();
        }
        // A nonzero "from" hides both the sign button and the bar that holds btn2 and btn3.
        if (from != 0) {
            btn.setVisibility(View.GONE);
            linear.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        parentlayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = parentlayout.getRootView()
                        .getHeight() - parentlayout.getHeight();
                if (heightDiff > 100) { //如果高度差超过100像素，就很有可能是有软键盘...
                    inputLayout.setVisibility(View.VISIBLE);
                } else {
                    inputLayout.setVisibility(View.GONE);
                    btn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's Looper; every network callback sends its result here, and all view updates
     * happen in handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMMENT_DETAIL: {
                    // A non-empty page is added to the end of the list and paging stays on; a null
                    // or empty page turns paging off until onRestart resets isLoad.
                    commentListModel = (CommentListModel) msg.obj;
                    if (commentListModel.getComments() != null
                            && commentListModel.getComments().size() != 0
                            && !commentListModel.getComments().isEmpty()) {
                        data.addAll(commentListModel.getComments());
                        riliAdapter.notifyDataSetChanged();
                        isLoad = true;
                    } else {
                        isLoad = false;
                    }
                    break;
                }

                case COMMENT_CONTENT: {
                    CommentModel commentModel = (CommentModel) msg.obj;
                    if (commentModel != null) {
                        // A newly posted comment goes to the top of the list.
                        data.add(0, commentModel);
                        // Both counters are set from the server's commentCount plus this comment.
                        commentCount++;
                        commentNum.setText("(" + commentCount + ")");
                        headcommentNum.setText("(" + commentCount + ")");
                        riliAdapter.notifyDataSetChanged();
                        commetEdit.setHint("评论:");
                        // The input bar is hidden 500 ms later, on a Handler created on the main
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inputLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        commetEdit.setText("");

                        // The list has just gained an item, so its size is at least 1 and this
                        // takes the else branch, which removes the empty-list footer added when
                        // the event had no comments.
                        if (data.size() == 0) {
                            listView.addFooterView(footview, "", false);
                        } else {
                            listView.removeFooterView(footview);
                        }
                        DialogUtil.showMessage("评论成功");

                    } else {
                        DialogUtil.showMessage("评论失败");
                    }
                    // The keyboard is hidden whether or not the post came back with a comment.
                    hideSoftInput();
                    break;
                }
                case EVENT_DETAIL: {
                    // The loading dialog from initData is dismissed here on success, and by the
                    // fail callback otherwise.
                    gifLoadingDialog.dismiss();
                    btn.setVisibility(View.VISIBLE);
                    eventModelS = (EventSModel) msg.obj;
                    // The share button is shown only when the event has a share URL.
                    eventModel = eventModelS.getEvent();
                    if (eventModel.getShareUrl() == null) {
                        shareBt.setVisibility(View.GONE);
                    }
                    else
                        shareBt.setVisibility(View.VISIBLE);
                    if (eventModel != null) {
                        // Seeds the counter used by later posts and the follow state used by the
                        // collect button.
                        commentCount = eventModel.getCommentCount();
                        if (eventModel.isFollow()) {
                            likeView.setImageResource(R.drawable.ic_follow);
                        } else {
                            likeView.setImageResource(R.drawable.ic_t_focus);
                        }
                        check = eventModel.isFollow();
                        if (eventModel.getDetail() != null) {
                            // The HTML description is loaded with a null base URL and JavaScript
                            // turned off; returning true from shouldOverrideUrlLoading consumes
                            // link taps, so the page never navigates.
                            webView.getSettings().setLayoutAlgorithm(
                                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            webView.setScrollBarStyle(0);
                            webView.getSettings().setJavaScriptEnabled(false);
                            webView.getSettings().setLoadWithOverviewMode(false);
                            webView.getSettings().setUseWideViewPort(true);
                            webView.getSettings().setBuiltInZoomControls(false);
                            webView.getSettings().setSupportZoom(true);
                            webView.getSettings().setDisplayZoomControls(false);
                            webView.loadDataWithBaseURL(null,
                                    eventModel.getDetail(),
                                    "text/html", "UTF-8", null);
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(
                                        WebView view, String url) {
                                    return true;
                                }
                            });
                        }
                        name.setText(eventModel.getName());
                        // Keeps the first 10 characters, so a "yyyy-MM-dd HH:mm:ss" value becomes
                        // "yyyy-MM-dd"; substring throws if the string is shorter than 10
                        // characters.
                        time.setText(eventModel.getPlayTime().substring(0, 10));
                        Glide.with(ComDetailActivity.this).load(eventModel.getBannerImageUrl())
                                .into(img);
                        num.setText(eventModel.getSignCount() + "");
                        // Shows the sign-up window as start date, a tilde, then end date, each cut
                        // to its first 10 characters.
                        signtime.setText(eventModel.getStartTime().substring(0,
                                10)
                                + "~"
                                + eventModel.getEndTime().substring(0, 10));
                        project.setText(eventModel
                                .getIncludeProject());
                        locationView.setText(eventModel.getLocation());
                        commentNum
                                .setText("(" + commentCount + ")");
                        headcommentNum.setText("(" + commentCount + ")");
                        // 添加评论等
                        data.addAll(eventModel.getComments());
                        if (data.size() == 0) {
                            listView.addFooterView(footview, "", false);
                        } else {
                            listView.removeFooterView(footview);
                        }
                        riliAdapter.notifyDataSetChanged();
                        // 各种状态判断
                        long s = DateUtil.getMiliseconds(eventModel
                                .getStartTime(), "yyyy-MM-dd HH:mm:ss");
                        long e = DateUtil.getMiliseconds(eventModel.getEndTime(),
                                "yyyy-MM-dd HH:mm:ss");
                        long p = DateUtil.getMiliseconds(eventModel
                                .getPlayTime(), "yyyy-MM-dd HH:mm:ss");
                        long n = System.currentTimeMillis();
                        if (n < s) {
                            btn.setText("即将报名");
                            btn.setBackgroundResource(R.color.tag_yellow);
                            btn.setClickable(false);
                        }
                        else if (n > s && n < e) {
                            btn.setText("马上报名");
                            btn.setBackgroundResource(R.color.tag_red);
                            //有报名
                            if (eventModelS.getApplication() != null) {
                                if (eventModelS.getApplication().getStatus()
                                        .equals("REFUNDED")) {
                                    btn.setClickable(true);
                                    btn.setVisibility(View.VISIBLE);
                                    linear.setVisibility(View.GONE);
                                }
                                else if (eventModelS.getApplication().getStatus()
                                        .equals("CANCELED")) {
                                    btn.setClickable(true);
                                    btn.setVisibility(View.VISIBLE);
                                    linear.setVisibility(View.GONE);
                                }
                                else if (eventModelS.getApplication().getStatus()
                                        .equals("FINISHED")) {
                                    linear.setVisibility(View.VISIBLE);
                                }
                                else if (eventModelS.getApplication().getStatus()
                                        .equals("WAITING_PAID")) {
                                    if (from != 0) {
                                        linear.setVisibility(View.GONE);
                                        btn.setVisibility(View.GONE);
                                    }
                                    else {
                                        linear.setVisibility(View.VISIBLE);
                                        btn2.setText("已提交报名信息");
                                    }
                                }
                                else if (eventModelS.getApplication().getStatus()
                                        .equals("WAITING_CONFIRM")) {
                                    if (from != 0) {
                                        linear.setVisibility(View.GONE);
                                        btn.setVisibility(View.GONE);
                                    }
                                    else {
                                        linear.setVisibility(View.VISIBLE);
                                        btn2.setText("已确认报名信息");
                                    }
                                }
                                else if (eventModelS.getApplication().getStatus()
                                        .equals("WAITING_REFUND") || eventModelS.getApplication().getStatus()
                                        .equals("CONFIRMED")) {
                                    if (from != 0) {
                                        linear.setVisibility(View.GONE);
                                        btn.setVisibility(View.GONE);
                                    }
                                    else {
                                        linear.setVisibility(View.VISIBLE);
                                        btn2.setText("已确认报名信息");
                                    }
                                }
                                else {
                                    btn.setClickable(true);
                                }
                            }

                        }
                        else if (n > e && n < p) {
                            btn.setText("报名已截止");
                            btn.setBackgroundResource(R.color.tag_stop);
                            btn.setClickable(false);
                        }
                        else {
                            btn.setText("赛事已结束");
                            btn.setBackgroundResource(R.color.tag_end);
                            btn.setClickable(false);
                        }
                    }
                    break;
                }
            }
        }
    };

    // 评论接口
    public void requestComment(long id) {
        // Requires a non-empty list, or data.get(-1) would throw; onScroll checks data.size()
        // before calling. The createdAt of the last comment shown is the cursor for the next page.
        String lastDate = data.get(data.size() - 1).getCreatedAt();
        CommentListModel.getCommentList(id, lastDate)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        Message msg = handler.obtainMessage();
                        msg.what = COMMENT_DETAIL;
                        msg.obj = args.get(0);
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                // A failed page turns paging back on, so the next scroll to the bottom retries.
                isLoad = true;
                DialogUtil.showMessage(
                        getResources()
                                .getString(R.string.empty_net_text));
            }
        });

    }

    // 分享
    private void shareMatch(View v) {
        // The popup is kept in a field so the listener can dismiss it. Each platform button calls
        // ShareUtil.showShare with the loaded event and that platform's name, and the copy button
        // puts the share URL on the clipboard. Every branch, cancel included, reaches the dismiss
        // call at the end.
        sharePopupWindow = new SharePopupWindow(this, new CallBackPostDetailListener() {
            @Override
            public void onclick(View v) {
                int id = v.getId();
                if (id == R.id.share_weibo) {
                    ShareUtil.showShare(ComDetailActivity.this,
                            eventModel,
                            SinaWeibo.NAME);
                } else if (id == R.id.share_qq) {
                    ShareUtil.showShare(ComDetailActivity.this, eventModel, QQ.NAME);
                } else if (id == R.id.share_weixin) {
                    ShareUtil.showShare(ComDetailActivity.this, eventModel, Wechat.NAME);
                } else if (id == R.id.share_pengyouquan) {
                    ShareUtil.showShare(ComDetailActivity.this,
                            eventModel,
                            WechatMoments.NAME);
                } else if (id == R.id.share_cancel) {
                } else if (id == R.id.share_copy) {
                    //粘贴板--复制文本
                    ClipboardManager myClipboard = (ClipboardManager)
                            getSystemService(CLIPBOARD_SERVICE);
                    String text = eventModel.getShareUrl();
                    ClipData myClip = ClipData.newPlainText("text", text);
                    myClipboard.setPrimaryClip(myClip);
                    DialogUtil.showMessage("已复制到粘贴板");
                }
                sharePopupWindow.dismiss();
            }
        });
        // 显示窗口
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 设置布局显示的位置
    }

    // 赛事详情
    public void requestEvent(int id) {
        // On success the loaded model is posted as EVENT_DETAIL. On failure the loading dialog is
        // closed here, since handler will never receive EVENT_DETAIL.
        EventSModel.getDetail(id)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        Message msg = handler.obtainMessage();
                        msg.what = EVENT_DETAIL;
                        msg.obj = args.get(0);
                        handler.sendMessage(msg);
                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                gifLoadingDialog.dismiss();
                DialogUtil.showMessage(
                        getString(R.string.empty_net_text));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void hideSoftInput() {

        // Hides the keyboard using the comment field's window token; flag 0 sets no extra
        // conditions.
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(commetEdit.getWindowToken(), 0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.up:
                // Scrolls back to row 0, the header, leaving a 10-pixel offset from the top.
                listView.smoothScrollToPositionFromTop(0, 10);
                break;
            case R.id.back:
                // When skipflag is 3 the back control opens MainActivity on page 1 with a slide-in
                // animation before finishing; otherwise it only finishes.
                if (skipflag == 3) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("page", 1);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left,
                            R.anim.out_from_right);
                }
                else {
                    finish();
                }
                break;
            case R.id.share: {
                shareMatch(view);
                break;
            }
            case R.id.sign: {
                Intent intent = new Intent();
                // A logged-in user goes to EventsStatementsActivity only when an id exists and the
                // event has loaded, so a click before loading does nothing; a logged-out user goes
                // to LoginActivity.
                if (MApplication.getInstance().isLogin()) {
                    intent.setClass(this, EventsStatementsActivity.class);
                    if (id != 0 && eventModel != null) {
                        intent.putExtra("eventModel", eventModel);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
                else {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.collect: {
                // When logged in, check picks unfollow or follow, and the icon changes only after
                // the server confirms. When logged out, the icon is reset to the current state and
                // the login screen opens.
                if (MApplication.getInstance().isLogin()) {
                    if (check) {
                        unfollow(eventId);
                    }
                    else
                        follow(eventId);
                }
                else {
                    if (check) {
                        likeView.setImageResource(R.drawable.ic_follow);
                    }
                    else
                        likeView.setImageResource(R.drawable.ic_t_focus);
                    Intent intent = new Intent(this, LoginActivity.class);
                    ViewUtil.startActivity(this, intent);
                }
                break;
            }
            case R.id.send_bt:
                // Only non-empty text is posted, as a comment on eventId.
                if (commetEdit.getText().toString() != null && commetEdit.getText().toString() != "" && !commetEdit.getText().toString().isEmpty()) {
                    comment(eventId, commetEdit.getText().toString());
                }

                else {
                    DialogUtil.showMessage("评论内容不能为空" + commetEdit.getText().toString());
                }
                break;
            case R.id.commit: {
                // Logged-in users get the input bar with focus and a forced keyboard; INVISIBLE
                // hides the sign button but keeps its space in the layout.
                if (MApplication.getInstance().isLogin()) {
                    inputLayout.setVisibility(View.VISIBLE);
                    commetEdit.setHint("发表评论:");
                    commetEdit.requestFocus();
                    //自动弹出键盘
                    InputMethodManager inputManager =
                            (InputMethodManager) commetEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    btn.setVisibility(View.INVISIBLE);

                }
                else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    ViewUtil.startActivity(this, intent);
                }
                break;
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(
            AbsListView absListView, int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount) {

        // The top menu appears once the header has scrolled off, that is, when firstVisibleItem is
        // 1 or more; at row 0 or with no children it and the up arrow are hidden.
        if (absListView != null && absListView.getChildCount() > 0) {
            if (firstVisibleItem >= 1) {
                viewA.setVisibility(View.VISIBLE);
            }
            else {
                viewA.setVisibility(View.GONE);
                up.setVisibility(View.GONE);
            }
        }
        else {
            viewA.setVisibility(View.GONE);
            up.setVisibility(View.GONE);
        }
        // The last row is on screen when first plus visible equals total; for example 5 + 6 = 11.
        // The total counts the header and any footer. The data.size() check keeps requestComment
        // from reading an empty list, and isLoad is cleared first so later scroll events don't
        // send the same request again.
        if (visibleItemCount + firstVisibleItem == totalItemCount && data.size() != 0) {
            if (isLoad) {
                isLoad = false;
                requestComment(eventId);
            }
        }
    }

    // 关注
    public void follow(long id) {
        EventModel.follow(id)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        JSONObject jsonObject = (JSONObject) args.get(0);
                        try {
                            // The reply must hold a boolean "success"; if it is missing,
                            // getBoolean throws JSONException, which is caught here, so neither
                            // message appears and check does not change.
                            if (jsonObject.getBoolean("success")) {
                                DialogUtil.showMessage("关注成功");
                                check = true;
                                likeView.setImageResource(R.drawable.ic_follow);
                            }
                            else {
                                DialogUtil.showMessage("关注失败");
                            }
                        } catch (Exception e) {

                        }
                    }

                }).fail(new ICallback() {

            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage(
                        getResources()
                                .getString(R.string.empty_net_text));
            }
        });
    }

    //评论
    public void comment(long id, String comment) {
        // The server's reply object is handed to COMMENT_CONTENT, where a null object shows the
        // failure message.
        CommentModel.comment(id, comment)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        Message msg = handler.obtainMessage();
                        msg.what = COMMENT_CONTENT;
                        msg.obj = args.get(0);
                        handler.sendMessage(msg);
                    }

                }).fail(new ICallback() {

            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage(
                        getResources()
                                .getString(R.string.empty_net_text));
            }
        });
    }

    // 取消关注
    public void unfollow(long id) {
        EventModel.unFollow(id)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments args) {
                        JSONObject jsonObject = (JSONObject) args.get(0);
                        try {
                            // Same reply handling as follow: only a true "success" clears check
                            // and switches to the unfollowed icon.
                            if (jsonObject.getBoolean("success")) {
                                DialogUtil.showMessage("取消关注");
                                check = false;
                                likeView.setImageResource(R.drawable.ic_t_focus);
                            }
                            else {
                                DialogUtil.showMessage("取消关注失败");
                            }
                        } catch (Exception e) {

                        }
                    }

                }).fail(new ICallback() {

            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage(
                        getResources()
                                .getString(R.string.empty_net_text));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the list and tells the adapter before reloading, so no old rows stay on screen
        // while the new event request runs; initData sends that request again, and isLoad is reset
        // so paging can restart once the first comments arrive.
        data.clear();
        riliAdapter.notifyDataSetChanged();
        initData();
        isLoad = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches that no view consumed; any move hides the input bar
        // and keyboard and brings back the sign button, or keeps the sign button and bar hidden
        // when "from" is nonzero.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                inputLayout.setVisibility(View.GONE);
                if (from != 0) {
                    btn.setVisibility(View.GONE);
                    linear.setVisibility(View.GONE);
                }
                else
                    btn.setVisibility(View.VISIBLE);
                hideSoftInput();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void num(int data) {
        // Called by the adapter with a new total, which is written to both the list-header and
        // top-bar count labels; commentCount is not changed here.
        headcommentNum.setText("(" + data + ")");
        commentNum.setText("(" + data + ")");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //友盟统计页面
    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart matches the one passed to onPageEnd in onPause, so
        // the analytics library can pair the two calls into one page visit.
        MobclickAgent.onPageStart("赛事详情页面"); //统计页面
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page visit opened in onResume and then reports the pause, keeping the two
        // analytics calls in the order the library expects.
        MobclickAgent.onPageEnd("赛事详情页面"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

}
