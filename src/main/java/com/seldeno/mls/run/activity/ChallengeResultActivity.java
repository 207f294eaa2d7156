/*
 * Shows the result of a failed running challenge. It reads pace, time, distance and an
 * abnormal-data flag from the launching intent. It also shows the completed count against the
 * weekly frequency, taken from static fields on the application class. When the data was abnormal,
 * the failure message is replaced, and the finish button simply closes the screen.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.view.CustomFontTextView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

public class ChallengeResultActivity extends Activity implements View.OnClickListener {

    private float distance;
    private String pace;
    private String time;
    private TopView topView;
    private ImageView text_success;
    private TextView text_fail;
    private boolean isAbnormal;
    private CustomFontTextView distanceView;
    private CustomFontTextView paceView;
    private CustomFontTextView cost_time;
    private CustomFontTextView hascomplete;
    private ImageView finishView;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_challengeresult);
        pace = getIntent().getStringExtra("pace");
        time = getIntent().getStringExtra("time");
        // A missing distance extra falls back to 0, which shows as "0.00Km". A missing abnormal
        // flag means false.
        distance = getIntent().getFloatExtra("distance", 0.0f);
        isAbnormal = getIntent().getBooleanExtra("isAbnormal", false);

        // This view is looked up before initView because the abnormal check just below needs it.
        text_fail = (TextView) findViewById(R.id.unfinish_text_view);

        if (isAbnormal) {

            // The text changes only when the flag is set; otherwise the layout's own failure text
            // stays.
            text_fail.setText("挑战失败，挑战数据异常");
        }
        // 赋值
        initView();
        initData();
    }

    private void initView() {
        hascomplete = (CustomFontTextView) findViewById(R.id.tv_hascomplete);
        distanceView = (CustomFontTextView) findViewById(R.id.tv_distance);
        paceView = (CustomFontTextView) findViewById(R.id.tv_pace);
        cost_time = (CustomFontTextView) findViewById(R.id.cost_time);
        finishView = (ImageView) findViewById(R.id.btn_conteniu_pause);
        imageView = (ImageView) findViewById(R.id.iv_km5_4fail);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleText("挑战失败");

    }

    private void initData() {

        // Shows progress as completed over planned, for example 2 of 3 gives "2/3".
        hascomplete.setText(MApplication.completedCount + "/" + MApplication.frequency);
        // Rounds to two decimals in the default locale, so 3.456 shows as "3.46Km".
        distanceView.setText(String.format("%1.2f", distance) + "Km");
        paceView.setText(pace);
        cost_time.setText(time);

        // Closes the result screen without starting any other screen.
        finishView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * The back-arrow id closes the screen; other ids are ignored.
     */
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
        // Page tracking uses the same page name as the matching onPageEnd call in onPause.
        MobclickAgent.onPageStart("跑步挑战失败页面"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑步挑战失败页面");
        MobclickAgent.onPause(this);
    }
}
