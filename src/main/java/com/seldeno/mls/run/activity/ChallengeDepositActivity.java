/*
 * Lets the user pick a challenge deposit amount. Each preset button stores a fixed value, and a
 * popup offers every whole amount in the range read from the launching intent. The choice is
 * written to the static MApplication.customDeposit and the screen finishes at once, so the value
 * travels through that shared field rather than through a result intent.
 */
package com.seldeno.mls.run.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.model.DepositConfigModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CustomChallengePopupWindow;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChallengeDepositActivity extends Activity implements View.OnClickListener{


   private TopView topView;

    private List<String> data;

    private DepositConfigModel depositConfigModel;

    private CustomChallengePopupWindow customChallengePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanteState) {
        super.onCreate(savedInstanteState);
        this.setContentView(R.layout.activity_evaluate_detail);
        topView  = (TopView) ViewUtil.findViewById(this,R.id.search_voice_btn);
        topView.setTitleBackVisiable();
        topView.setTitleText("挑战契约金");
        // The launching intent must carry a DepositConfigModel under "plan". Without it this field
        // is null, and initData fails when it reads the bounds.
        this.depositConfigModel = (DepositConfigModel) this.getIntent().getSerializableExtra("plan");
        this.initData();
    }

    private void initData() {
        this.data = new ArrayList<String>();
        // Both bounds are inclusive: min 5 and max 8 give "5", "6", "7", "8". A min above max
        // leaves the list empty.
        for(int i = this.depositConfigModel.getMin(); i < this.depositConfigModel.getMax()+1;i++){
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
                customChallengePopupWindow = new CustomChallengePopupWindow(ChallengeDepositActivity.this,(TextView)findViewById(R.id.tv_address),new CustomChallengePopupWindow.SelectResult() {
                    @Override
                    public void resultData(int position) {
                        // The popup reports an index into the same data list it was given, so the
                        // string at that index is parsed back to an int.
                        MApplication.customDeposit = Integer.valueOf(data.get(position));
                        ChallengeDepositActivity.this.finish();
                    }
                } , this.data,"元");
                customChallengePopupWindow.showAtLocation((View) this.findViewById(R.id.tv_address), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.group_summary:
                // Each preset writes its fixed amount and then closes the screen. The map_view
                // case closes without changing the stored value.
                MApplication.customDeposit = 5;
                this.finish();
                break;
            case R.id.iamge_view:
                MApplication.customDeposit = 10;
                this.finish();
                break;
            case R.id.share_bt:
                MApplication.customDeposit = 20;
                this.finish();
                break;
            case R.id.start_time:
                MApplication.customDeposit = 50;
                this.finish();
                break;
            case R.id.tv_address:
                MApplication.customDeposit = 100;
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so that analytics can pair the visit.
        MobclickAgent.onPageStart("挑战契约金页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("挑战契约金页面");
        MobclickAgent.onPause(this);
    }
}
