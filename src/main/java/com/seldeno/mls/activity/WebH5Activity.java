package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.utils.WebAppInterface;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the web page at the "target" address. Pages on the host reach the app through
 * WebAppInterface, which their scripts call as window.android. The other web screens extend
 * this one.
 */
public class WebH5Activity extends Activity implements View.OnClickListener {

    /** The name the pages' scripts use for WebAppInterface. */
    public static final String JS_NAME = "android";

    protected TopView topView;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        MApplication.getInstance().addActivity(this);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        final String title = getTitleText();
        if (title != null) {
            topView.setTitleText(title);
        }
        webView = ViewUtil.findViewById(this, R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this, getCallBack()), JS_NAME);
        // Links to the host's pages open in this view; other sites open in a browser, away from
        // WebAppInterface.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isHostPage(url)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // Nothing on the device opens it: the link does nothing.
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Without a title of its own, the screen takes the page's.
                if (title == null) {
                    topView.setTitleText(pageTitle);
                }
            }
        });
        load();
    }

    /** Loads the page to show: here the "target" address. */
    protected void load() {
        String url = getIntent().getStringExtra("target");
        if (url != null) {
            loadUrl(url);
        }
    }

    /** Loads url; a page that is not on the host is shown without WebAppInterface. */
    protected void loadUrl(String url) {
        if (!isHostPage(url)) {
            webView.removeJavascriptInterface(JS_NAME);
        }
        webView.loadUrl(url);
    }

    /** Whether url is on the app's host (same scheme, host and port). */
    private boolean isHostPage(String url) {
        Uri page = Uri.parse(url);
        Uri host = Uri.parse(getString(R.string.host));
        return host.getScheme().equals(page.getScheme())
                && host.getEncodedAuthority().equals(page.getEncodedAuthority());
    }

    /** The screen's title, or null to show the page's own title. */
    protected String getTitleText() {
        return null;
    }

    /** Receives the event a page hands over through setEvent; none here. */
    protected TestWebActivity.CallBack getCallBack() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                back();
                break;
            default:
                break;
        }
    }

    /** Goes back in the page's history first, then leaves. */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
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
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
