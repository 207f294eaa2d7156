/*
 * Shows an About screen with a back button in the title bar and the installed version name
 * prefixed with V. It reports the page's start and end to Umeng analytics.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

/**
 * About the app: its name and the installed version.
 */
public class AboutMLSActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        MApplication.getInstance().addActivity(this);
        TopView topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("关于我们");
        TextView versionView = ViewUtil.findViewById(this, R.id.version_text);
        versionView.setText("V" + SystemUtil.getCurrentVersionName(this));
    }

    /**
     * Only the title's back image is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            finish();
        }
    }

    /**
     * onPageStart here and onPageEnd in onPause must use the same page name so the analytics can
     * pair them.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("关于页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关于页面");
        MobclickAgent.onPause(this);
    }
}
