/*
 * The first step of creating a running activity, where the user picks its type. Each of the three
 * options starts CreateActivitiesActivity with type OFFLINE, ONLINE or ALL, the "id" from this
 * screen's own Intent and flag 2. On creation the screen clears MApplication.activityList,
 * registers itself with MApplication and logs an analytics event.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

public class ActivitiesTypeActivity extends Activity implements View.OnClickListener {
    private TopView topView;
    private long id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acrivity_activities_type);

        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("选择跑步活动类别");

        MApplication.activityList.clear();
        MApplication.getInstance().addActivity(this);
        MobclickAgent.onEvent(this, "runActivitiesCreate_chooseType");
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // The id defaults to 0 when the caller does not supply it, and is passed on unchanged to
        // the next screen.
        id = intent.getLongExtra("id", 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three cases differ only in the type string: OFFLINE, ONLINE or ALL.
            case R.id.type_1:
                Intent intent = new Intent(ActivitiesTypeActivity.this, CreateActivitiesActivity.class);
                type = "OFFLINE";
                intent.putExtra("type", type);
                intent.putExtra("id", id);
                // Every type choice sends the same flag value, 2.
                intent.putExtra("flag", 2);
                ViewUtil.startActivity(this, intent);
                break;
            case R.id.type_2:
                Intent intent2 = new Intent(ActivitiesTypeActivity.this, CreateActivitiesActivity.class);
                type = "ONLINE";
                intent2.putExtra("type", type);
                intent2.putExtra("id", id);
                intent2.putExtra("flag", 2);
                ViewUtil.startActivity(this, intent2);
                break;
            case R.id.type_3:
                Intent intent1 = new Intent(ActivitiesTypeActivity.this, CreateActivitiesActivity.class);
                type = "ALL";
                intent1.putExtra("type", type);
                intent1.putExtra("id", id);
                intent1.putExtra("flag", 2);
                ViewUtil.startActivity(this, intent1);
                break;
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
        // Analytics page timing is paired with the onPageEnd call in onPause.
        MobclickAgent.onPageStart("创建活动选择类型页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("创建活动选择类型页面");
        MobclickAgent.onPause(this);
    }
}
