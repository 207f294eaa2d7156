/*
 * Lets the user choose how many days a week to run the challenge. Each option stores its count in
 * the static MApplication.customTimes field and closes the screen, and whoever opened it reads the
 * choice from there. The map_view id closes without changing the stored value.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

public class ChallengeTimesActivity extends Activity implements View.OnClickListener {

    private TopView topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_paid);
        topView = ViewUtil.findViewById(this, R.id.search_voice_btn);
        topView.setTitleBackVisiable();
        topView.setTitleText("每周挑战天数");
    }

    /**
     * Each option id maps to one count from 2 to 7; for example, start_time stores 5. Ids not
     * listed here are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.map_view:
                finish();
                break;
            case R.id.group_summary:
                MApplication.customTimes = 2;
                finish();
                break;
            case R.id.iamge_view:
                MApplication.customTimes = 3;
                finish();
                break;
            case R.id.share_bt:
                MApplication.customTimes = 4;
                finish();
                break;
            case R.id.start_time:
                MApplication.customTimes = 5;
                finish();
                break;
            case R.id.tv_address:
                MApplication.customTimes = 6;
                finish();
                break;
            case R.id.gmapsView:
                MApplication.customTimes = 7;
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the same page name as the matching onPageEnd call in onPause.
        MobclickAgent.onPageStart("自定义次数页面"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("自定义次数页面");
        MobclickAgent.onPause(this);
    }

}
