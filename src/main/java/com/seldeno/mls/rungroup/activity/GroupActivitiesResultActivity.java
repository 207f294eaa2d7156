/*
 * Shows the result of a finished group activity from intent extras: the distance run, the planned
 * distance, the pace and the time. onCreate reads the extras, initView binds the text views and
 * sets the title, and initData fills them in. onResume and onPause report the page's start and end
 * to the analytics agent.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.view.CustomFontTextView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

public class GroupActivitiesResultActivity extends Activity implements View.OnClickListener {

    private ImageView finishView, imageView;
    private TextView activityText, text_fail;
    private CustomFontTextView hascomplete, cost_time, paceView, distanceView;
    private TopView topView;
    /**
     * Both distances are float extras that default to 0, so a missing extra is shown as 0.00Km.
     */
    private float planDistance, distance;
    private String time, pace;
    private boolean isAbnormal;
    private ImageView text_success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_group_activitiesresult);
        pace = getIntent().getStringExtra("pace");
        time = getIntent().getStringExtra("time");
        distance = getIntent().getFloatExtra("distance", 0);
        isAbnormal = getIntent().getBooleanExtra("isAbnormal", false);
        planDistance = getIntent().getFloatExtra("planDistance", 0);
        initView();
        initData();
    }

    private void initView() {
        hascomplete = (CustomFontTextView) findViewById(R.id.tv_hascomplete);
        distanceView = (CustomFontTextView) findViewById(R.id.tv_distance);
        paceView = (CustomFontTextView) findViewById(R.id.tv_pace);
        cost_time = (CustomFontTextView) findViewById(R.id.cost_time);
        activityText = (TextView) findViewById(R.id.activities_ditance);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleText("活动成绩");
    }


    private void initData() {
        // "%1.2f" rounds to two decimals, so a distance of 5.126 shows as 5.13Km. The distance run
        // fills both hascomplete and activityText, while distanceView shows the planned distance.
        hascomplete.setText(String.format("%1.2f", distance) + "Km");
        distanceView.setText(String.format("%1.2f", planDistance) + "Km");
        activityText.setText(String.format("%1.2f", distance) + "Km");
        // Pace and time are shown exactly as the strings passed in, with no formatting.
        paceView.setText(pace);
        cost_time.setText(time);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计 
        MobclickAgent.onPageStart("跑团活动成绩页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计 
        MobclickAgent.onPageEnd("跑团活动成绩页面");
        MobclickAgent.onPause(this);
    }
}
