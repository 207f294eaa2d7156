/*
 * Shows a TopView title bar and an AutoListView whose CountDetailAdapter is filled in onCreate
 * with six fixed strings. initView must run before initData, because initData sets the adapter on
 * the list that initView finds.
 */
package com.seldeno.mls.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldeno.mls.R;
import com.seldeno.mls.adapter.CountDetailAdapter;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class AcountDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TopView    topView;
    private AutoListView autoListView;
    private CountDetailAdapter countDetailAdapter;
    private List<String> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_detail);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("\u8d26\u6237\u4f59\u989d\u660e\u7ec6");
        initView();
        initData();
    }


    private void initView(){
        autoListView = (AutoListView) ViewUtil.findViewById(this,R.id.event_listview);
    }

    private void initData(){
        // Builds "00" through "05" by prefixing each index with a zero, so i = 3 gives "03".
        for (int i = 0; i < 6; i++) {
            data.add("0" + i);
        }
        countDetailAdapter = new CountDetailAdapter(this,data);
        autoListView.setAdapter(countDetailAdapter);

    }

    @Override
    public void onClick(View v) {
            // Only the back image is handled, closing the screen; other ids do nothing.
            switch (v.getId()){
                case R.id.title_back_img:
                    finish();
                    break;
            }
    }
}
