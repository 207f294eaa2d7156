/*
 * Screen shown after a run challenge fails. onCreate inflates the result layout, and initView
 * looks up the text views and the title bar and sets the title to "challenge failed". The resume
 * and pause hooks report page-start and page-end events to the Umeng analytics agent. A click on
 * the back image closes the screen.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.view.CustomFontTextView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

public class ActivitiesResultActivity extends Activity implements View.OnClickListener {

    private CustomFontTextView distanceView;

    private CustomFontTextView cost_time;

    private String pace;

    private float distance;

    private String time;

    private boolean isAbnormal;

    private TopView topView;

    private ImageView finishView;

    private CustomFontTextView hascomplete;

    private CustomFontTextView paceView;

    private ImageView imageView;


    private ImageView text_success;

    private TextView text_fail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_activities_result);
        // The views must be bound after setContentView, because findViewById searches the layout
        // inflated on the line before.
        initView();
    }

    private void initView() {
        hascomplete = (CustomFontTextView)findViewById(R.id.tv_hascomplete);
        distanceView = (CustomFontTextView)findViewById(R.id.tv_distance);
        paceView = (CustomFontTextView)findViewById(R.id.tv_pace);
        cost_time = (CustomFontTextView)findViewById(R.id.cost_time);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleText("挑战失败");

    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            default:
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause,
        // so that the two calls pair up as one page visit.
        MobclickAgent.onPageStart("跑步挑战失败页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑步挑战失败页面");
        MobclickAgent.onPause(this);
    }

}
