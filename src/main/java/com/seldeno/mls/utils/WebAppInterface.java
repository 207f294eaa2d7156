/*
 * Exposes methods that JavaScript in a WebView can call through Android's @JavascriptInterface
 * bridge, turning page actions into activity launches via ViewUtil.startActivity, a toast, or an
 * EventModel handed back to the host. setEvent stores the parsed event in a field that getEvent
 * later returns, and pushes it to the optional callback. The launching methods differ in the type
 * they put under the "id" extra: long for event details, integer for sign-up and match details.
 */
package com.seldeno.mls.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.seldeno.android.json.JSONUtil;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.activity.ActivitiesSignActivity;
import com.seldeno.mls.activity.ComSignActivity;
import com.seldeno.mls.activity.EventDetailsActivity;
import com.seldeno.mls.activity.LoginActivity;
import com.seldeno.mls.activity.MatchDetailActivity;
import com.seldeno.mls.activity.RiliActivity;
import com.seldeno.mls.activity.SearchActivity;
import com.seldeno.mls.activity.TestWebActivity;
import com.seldeno.mls.model.EventModel;

public class WebAppInterface {
    private Context mContext;
    private TestWebActivity.CallBack callBack;
    private EventModel event;
    private WebView mWebview;

    /**
     * The context is used for every Intent and toast. callBack may be null, in which case setEvent
     * only stores the event.
     */
    public WebAppInterface(Context c, TestWebActivity.CallBack callBack) {
        this.callBack = callBack;
        mContext = c;
    }

    /**
     * 活动详情
     *
     * @param eventId
     */
    @JavascriptInterface
    public void applicationDetail(long eventId) {
        Intent intent = new Intent(mContext, EventDetailsActivity.class);
        intent.putExtra("id", eventId);
        ViewUtil.startActivity(mContext, intent);
    }

    /**
     * Show a toast from the web page
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * 设置刷新token
     */
    @JavascriptInterface
    public void updateToken(String key) {
    }

    /**
     * 日历
     */
    @JavascriptInterface
    public void calendar() {
        Intent intent = new Intent(mContext, RiliActivity.class);
        ViewUtil.startActivity(mContext, intent);
    }

    /**
     * 搜索界面
     */
    @JavascriptInterface
    public void search(String key) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("key", key);
        ViewUtil.startActivity(mContext, intent);
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login() {
        Logger.e("login", "----------");
        Intent intent = new Intent(mContext, LoginActivity.class);
        ViewUtil.startActivity(mContext, intent);
    }

    /**
     * 点击报名
     *
     * @param type
     * @param eventId
     */
    @JavascriptInterface
    public void signUp(String type, String eventId) {
        Intent intent = new Intent();

        // The match is exact and case-sensitive, so any other type, including lowercase, opens
        // ActivitiesSignActivity; a null type throws NullPointerException.
        if (type.equals("EVENT")) {
            intent.setClass(mContext, ComSignActivity.class);
        } else {
            intent.setClass(mContext, ActivitiesSignActivity.class);
        }
        Logger.e("signUp", "" + eventId);
        Logger.e("signUp", "" + type);
        intent.putExtra("id", eventId);
        Logger.e("signUp", "type:" + type + ",eventId:" + eventId);
        // Replaces the string extra put under the same key above with its integer value; a
        // non-numeric eventId throws NumberFormatException and nothing is started.
        intent.putExtra("id", Integer.parseInt(eventId));
        ViewUtil.startActivity(mContext, intent);
    }

    /**
     * 把活动详情设置成自己定义的类
     *
     * @param type
     */
    @JavascriptInterface
    public void setEvent(String type) {
        // type holds the event's JSON, which JSONUtil.load parses into an EventModel; the result
        // replaces any earlier event.
        event = JSONUtil.load(EventModel.class, type);
        if (callBack != null) {
            callBack.call(event);
        }
    }

    public EventModel getEvent() {
        return event;
    }

    /**
     * 进入比赛详情界面
     *
     * @param eventId
     */
    @JavascriptInterface
    public void eventDetail(String eventId) {
        Intent intent = new Intent(mContext, MatchDetailActivity.class);
        // Integer.valueOf throws NumberFormatException on a non-numeric eventId, before any
        // activity starts.
        intent.putExtra("id", Integer.valueOf(eventId));
        ViewUtil.startActivity(mContext, intent);
    }

}
