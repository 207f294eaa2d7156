/*
 * Lets the user choose a daily challenge distance in kilometres. Preset buttons store 3, 5, 10, 21
 * or 42, and a popup offers every whole kilometre in the range from the KmConfigModel passed in
 * the intent. The selection goes into the static MApplication.customDistance and the activity
 * finishes straight away, so the value is handed over through that shared field rather than a
 * result intent.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.model.KmConfigModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CustomChallengePopupWindow;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChallengeDistanceActivity extends Activity implements View.OnClickListener{


   private TopView topView;

    private List<String> data;

    private KmConfigModel kmConfigModel;

    private CustomChallengePopupWindow customChallengePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanteState) {
        super.onCreate(savedInstanteState);
        this.setContentView(R.layout.activity_event_details);
        topView  = (TopView) ViewUtil.findViewById(this,R.id.search_voice_btn);
        topView.setTitleBackVisiable();
        topView.setTitleText("每日挑战公里数");
        // Requires a KmConfigModel under "plan". A missing extra leaves this field null, and
        // initData then fails on getMin.
        this.kmConfigModel = (KmConfigModel) this.getIntent().getSerializableExtra("plan");
        this.initData();
    }

    private void initData() {
        this.data = new ArrayList<String>();
        // The loop runs up to max + 1, so the range is inclusive: min 3 and max 5 yield "3", "4",
        // "5". If min exceeds max, the popup gets no entries.
        for(int i = this.kmConfigModel.getMin(); i < this.kmConfigModel.getMax()+1;i++){
            this.data.add( ""+i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_view:
                this.finish();
                break;
            case R.id.nodata_layout:
                customChallengePopupWindow = new CustomChallengePopupWindow(ChallengeDistanceActivity.this,(TextView)findViewById(R.id.imageButton),new CustomChallengePopupWindow.SelectResult() {
                    @Override
                    public void resultData(int position) {
                        // position indexes the data list handed to the popup, so parsing that
                        // entry recovers the chosen kilometre count.
                        MApplication.customDistance = Integer.valueOf(data.get(position));
                        ChallengeDistanceActivity.this.finish();
                    }
                } , this.data,"公里");
                customChallengePopupWindow.showAtLocation((View) this.findViewById(R.id.imageButton), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.group_summary:
                // Each preset overwrites any earlier choice, whether from the popup or another
                // preset, before closing. map_view closes and keeps whatever value was already
                // stored.
                MApplication.customDistance = 3;
                this.finish();
                break;
            case R.id.iamge_view:
                MApplication.customDistance = 5;
                this.finish();
                break;
            case R.id.share_bt:
                MApplication.customDistance = 10;
                this.finish();
                break;
            case R.id.start_time:
                MApplication.customDistance = 21;
                this.finish();
                break;
            case R.id.tv_address:
                MApplication.customDistance = 42;
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name goes to onPageEnd in onPause, so the two calls bracket one visit.
        MobclickAgent.onPageStart("自定义公里数页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("自定义公里数页面");
        MobclickAgent.onPause(this);
    }
}
