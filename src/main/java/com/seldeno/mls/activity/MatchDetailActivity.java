package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.fragment.MainActivity;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.model.EventSModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * An event's detail ("id"): picture, times, place, projects and the detail text, with follow,
 * share and sign-up. "skipflag" 3 (after a payment) makes back return to the events page; a
 * non-zero "from" (opened from the user's own sign-up) hides the sign-up button.
 */
public class MatchDetailActivity extends Activity implements View.OnClickListener {

    private int id;
    private int skipflag;
    private int from;
    private EventSModel eventSModel;
    private EventModel eventModel;
    private boolean follow;
    /** The user has a sign-up in force for this event. */
    private boolean signed;

    private ImageView imageView;
    private ImageView shareView;
    private ImageView collectView;
    private TextView nameView;
    private TextView timeView;
    private TextView signTimeView;
    private TextView locationView;
    private TextView projectView;
    private TextView signCountView;
    private WebView webView;
    private Button signButton;
    private GifLoadingDialog gifLoadingDialog;
    private SharePopupWindow sharePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        MApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // Most callers put the id as an int, the payment result as a long.
        id = intent.getIntExtra("id", (int) intent.getLongExtra("id", 0));
        skipflag = intent.getIntExtra("skipflag", 0);
        from = intent.getIntExtra("from", 0);

        imageView = ViewUtil.findViewById(this, R.id.event_img);
        shareView = ViewUtil.findViewById(this, R.id.share);
        collectView = ViewUtil.findViewById(this, R.id.collect);
        nameView = ViewUtil.findViewById(this, R.id.event_name);
        timeView = ViewUtil.findViewById(this, R.id.event_time);
        signTimeView = ViewUtil.findViewById(this, R.id.event_signtime);
        locationView = ViewUtil.findViewById(this, R.id.event_address);
        projectView = ViewUtil.findViewById(this, R.id.event_project);
        signCountView = ViewUtil.findViewById(this, R.id.event_num);
        webView = ViewUtil.findViewById(this, R.id.webview);
        signButton = ViewUtil.findViewById(this, R.id.sign);
        // Links in the detail text do not open.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        shareView.setVisibility(View.GONE);
        signButton.setVisibility(View.GONE);

        // The home list leaves the event's picture here, to show it before the detail arrives.
        if (MApplication.BANNERURL != null) {
            Glide.with(this).load(MApplication.BANNERURL).into(imageView);
            MApplication.BANNERURL = null;
        }
        gifLoadingDialog = new GifLoadingDialog(this);
        if (id != 0) {
            gifLoadingDialog.show();
            requestEvent();
        }
    }

    private void requestEvent() {
        EventSModel.getDetail(id).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                gifLoadingDialog.dismiss();
                EventSModel result = (EventSModel) args.get(0);
                if (result != null && result.getEvent() != null) {
                    showEvent(result);
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                gifLoadingDialog.dismiss();
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    private void showEvent(EventSModel result) {
        eventSModel = result;
        eventModel = result.getEvent();
        follow = eventModel.isFollow();
        collectView.setImageResource(follow ? R.drawable.ic_follow : R.drawable.ic_t_focus);
        shareView.setVisibility(eventModel.getShareUrl() == null ? View.GONE : View.VISIBLE);
        Glide.with(this).load(eventModel.getBannerImageUrl()).into(imageView);
        nameView.setText(eventModel.getName());
        timeView.setText(day(eventModel.getPlayTime()));
        signTimeView.setText(day(eventModel.getStartTime()) + "~" + day(eventModel.getEndTime()));
        locationView.setText(eventModel.getLocation());
        projectView.setText(eventModel.getIncludeProject());
        signCountView.setText(eventModel.getSignCount() + "");
        if (eventModel.getDetail() != null) {
            webView.loadDataWithBaseURL(null, eventModel.getDetail(), "text/html", "UTF-8", null);
        }
        showSignState();
    }

    /** The yyyy-MM-dd part of a server time. */
    private String day(String time) {
        return time == null || time.length() < 10 ? "" : time.substring(0, 10);
    }

    /** The sign-up button follows the sign-up period and the user's own sign-up. */
    private void showSignState() {
        if (from != 0) {
            return;
        }
        signButton.setVisibility(View.VISIBLE);
        String pattern = "yyyy-MM-dd HH:mm:ss";
        long start = DateUtil.getMiliseconds(eventModel.getStartTime(), pattern);
        long end = DateUtil.getMiliseconds(eventModel.getEndTime(), pattern);
        long play = DateUtil.getMiliseconds(eventModel.getPlayTime(), pattern);
        long now = System.currentTimeMillis();
        ApplicationModel application = eventSModel.getApplication();
        signButton.setEnabled(false);
        if (now < start) {
            signButton.setText("即将报名");
            signButton.setBackgroundResource(R.color.tag_yellow);
        } else if (now < end) {
            signButton.setBackgroundResource(R.color.tag_red);
            signButton.setEnabled(true);
            // A sign-up still in force shows as such and opens its detail; a refunded or
            // canceled one lets the user sign up again.
            signed = application != null && application.getStatus() != null
                    && !application.getStatus().equals("REFUNDED")
                    && !application.getStatus().equals("CANCELED");
            if (signed) {
                signButton.setText("已报名");
            } else {
                signButton.setText("马上报名");
            }
        } else if (now < play) {
            signButton.setText("报名已截止");
            signButton.setBackgroundResource(R.color.tag_stop);
        } else {
            signButton.setText("赛事已结束");
            signButton.setBackgroundResource(R.color.tag_end);
        }
    }

    private void sign() {
        Intent intent = new Intent();
        if (!MApplication.getInstance().isLogin()) {
            intent.setClass(this, LoginActivity.class);
        } else if (signed) {
            // The flag tells EventDetailsActivity which of the user's lists the sign-up is in.
            String status = eventSModel.getApplication().getStatus();
            intent.setClass(this, EventDetailsActivity.class);
            if (status.equals("WAITING_CONFIRM") || status.equals("CONFIRMED")) {
                intent.putExtra("flag", "topart");
            } else if (status.equals("FINISHED")) {
                intent.putExtra("flag", "finshgame");
            } else if (status.equals("WAITING_PAID")) {
                intent.putExtra("flag", "topaid");
            } else if (status.equals("WAITING_REFUND")) {
                intent.putExtra("flag", "refund");
            }
            intent.putExtra("id", eventSModel.getApplication().getId());
            intent.putExtra("type", eventModel.getType());
        } else {
            intent.setClass(this, EventsStatementsActivity.class);
            intent.putExtra("eventModel", eventModel);
            intent.putExtra("id", id);
        }
        ViewUtil.startActivity(this, intent);
    }

    private void changeFollow() {
        final boolean target = !follow;
        (follow ? EventModel.unFollow(id) : EventModel.follow(id)).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                JSONObject jsonObject = (JSONObject) args.get(0);
                if (jsonObject != null && jsonObject.optBoolean("success")) {
                    follow = target;
                    collectView.setImageResource(follow ? R.drawable.ic_follow : R.drawable.ic_t_focus);
                    DialogUtil.showMessage(follow ? "关注成功" : "取消关注");
                } else {
                    DialogUtil.showMessage(target ? "关注失败" : "取消关注失败");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage(getString(R.string.empty_net_text));
            }
        });
    }

    private void share(View v) {
        sharePopupWindow = new SharePopupWindow(this, new CallBackPostDetailListener() {
            @Override
            public void onclick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.share_weibo) {
                    ShareUtil.showShare(MatchDetailActivity.this, eventModel, SinaWeibo.NAME);
                } else if (viewId == R.id.share_qq) {
                    ShareUtil.showShare(MatchDetailActivity.this, eventModel, QQ.NAME);
                } else if (viewId == R.id.share_weixin) {
                    ShareUtil.showShare(MatchDetailActivity.this, eventModel, Wechat.NAME);
                } else if (viewId == R.id.share_pengyouquan) {
                    ShareUtil.showShare(MatchDetailActivity.this, eventModel, WechatMoments.NAME);
                } else if (viewId == R.id.share_copy) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", eventModel.getShareUrl()));
                    DialogUtil.showMessage("已复制到粘贴板");
                }
                sharePopupWindow.dismiss();
            }
        });
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void back() {
        if (skipflag == 3) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("page", 1);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.share:
                share(v);
                break;
            case R.id.collect:
                if (eventModel == null) {
                    break;
                }
                if (MApplication.getInstance().isLogin()) {
                    changeFollow();
                } else {
                    ViewUtil.startActivity(this, new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.sign:
                sign();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from signing up or logging in: the sign-up state may have changed.
        if (id != 0) {
            requestEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("赛事详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赛事详情页面");
        MobclickAgent.onPause(this);
    }
}
