/*
 * Shows a titled error page and dispatches its button clicks by view id. Back closes the screen,
 * and so does a retry that finds a network. A retry without a network keeps the screen open with a
 * message, and settings opens the system's wireless settings on top of it.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.seldeno.mls.R;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

/**
 * Shown when a screen needs the network and there is none. Retry returns once the network is
 * back; the settings button opens the system's network settings.
 */
public class NetworkErrorActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_error);
        TopView topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("网络错误");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.retry_bt:
                // Finishing returns to whichever screen opened this one. Without a network the
                // screen stays, so the user can try again.
                if (SystemUtil.isNetworkAvailable(this)) {
                    finish();
                } else {
                    DialogUtil.showMessage(getString(R.string.empty_net_text));
                }
                break;
            case R.id.setting_bt:
                // This screen is not finished here, so coming back from the settings lands on it
                // again and retry can be pressed.
                ViewUtil.startActivity(this, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one given to onPageEnd in onPause, so that the visit is
        // timed as one page.
        MobclickAgent.onPageStart("网络错误页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("网络错误页面");
        MobclickAgent.onPause(this);
    }
}
