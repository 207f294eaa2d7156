/*
 * Second step of profile setup, where the user picks a height from a scrolling picker. onCreate
 * fills the picker and reads the sex, nickname, image URL and age passed in. It then preselects a
 * default height based on sex. The picker listener keeps the chosen height current, and the next
 * button forwards it with the other values to the weight screen.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.seldeno.mls.view.PickerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserHeightActivity extends Activity implements View.OnClickListener {

    private PickerView pickerView;
    private List<String> heightList = new ArrayList<String>();
    private ImageView imageView;
    private String sex;
    /**
     * Holds the preselected value until the user scrolls, after which the picker listener
     * overwrites it.
     */
    private String height;
    private String nickName;
    private String imgUrl;
    private String age;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_second);
        MobclickAgent.onEvent(this, "user_height");
        pickerView = (PickerView) ViewUtil.findViewById(this, R.id.picker_view);
        imageView = (ImageView) ViewUtil.findViewById(this, R.id.image_view);
        MApplication.getInstance().addActivity(this);
        // initData must run before the preselection below, because setSelected and getSelect index
        // into the list it fills.
        initData();
        sex = this.getIntent().getStringExtra("sex");
        nickName = this.getIntent().getStringExtra("nickName");
        imgUrl = this.getIntent().getStringExtra("imageUrl");
        age = this.getIntent().getStringExtra("age");
        // Any value other than "MALE" takes the second branch.
        if (sex.equals("MALE")) {
            imageView.setImageResource(R.drawable.ic_man_image);
            // Index 180 - 60 = 120 is the entry built from i = 170 (0.01 × 170), since the list
            // starts at i = 50. For the other branch, 170 - 60 = 110 gives the entry from i = 160.
            pickerView.setSelected(180 - 60);
            height = pickerView.getSelect(180 - 60);
        } else {
            imageView.setImageResource(R.drawable.ic_woman_image);
            pickerView.setSelected(170 - 60);
            height = pickerView.getSelect(170 - 60);
        }
    }

    private void initData() {
        // Builds 170 entries from i = 50 to 219. Each value is divided by 100 and formatted by
        // DecimalFormatUtil, so i = 175 becomes the text of 1.75.
        for (int i = 50; i < 220; i++) {
            heightList.add("" + DecimalFormatUtil.formatDecimal(i / 100.0));
        }
        pickerView.setData(heightList);
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                height = text;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.next_bt:
                Intent intent2 = new Intent(this, UserWeightActivity.class);
                // The image URL read under the key "imageUrl" is passed on under the key "imgUrl".
                intent2.putExtra("height", height);
                intent2.putExtra("sex", sex);
                intent2.putExtra("age", age);
                intent2.putExtra("nickName", nickName);
                intent2.putExtra("imgUrl", imgUrl);
                ViewUtil.startActivity(this, intent2);
                break;
            case R.id.back_bt:
                finish();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the page end in onPause so the analytics SDK can time this screen.
        MobclickAgent.onPageStart("设置身高页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置身高页面");
        MobclickAgent.onPause(this);
    }
}
