/*
 * Lets the user choose one group of a run activity and returns the choice to the screen that
 * launched it. The activity model comes in the "model" extra, and its groups fill a grid. Tapping
 * a cell sends back that group's id as "kmid" and name as "km" with result code 1, then closes.
 * The back button closes without result data.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.SelectKMAdapter;
import com.seldeno.mls.rungroup.adapter.SignUpSelectKMAdapter;
import com.seldeno.mls.rungroup.model.KmModel;
import com.seldeno.mls.rungroup.model.RunActivityDetailModel;
import com.seldeno.mls.view.GridViewForScrollView;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivitiesSelectGroupActivity extends Activity implements View.OnClickListener {

    private TopView topView;
    private RunActivityDetailModel runActivityDetailModle;
    private SelectKMAdapter selectKMAdapter;
    private SignUpSelectKMAdapter signUpSelectKMAdapter;
    private GridViewForScrollView gridview;
    private List<Integer> datas = new ArrayList<Integer>();
    private long id;
    private String group;
    private String group_name;
    /**
     * Backing list shared with signUpSelectKMAdapter, filled in place by prepareData.
     */
    private List<KmModel> groups = new ArrayList<KmModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_select_group);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleRightTextVisiable();
        topView.setTitleRightText("完成");
        topView.setTitleText("选择组别");
        // initView must come first, because prepareData in initData notifies the adapter that
        // initView creates.
        initView();
        initData();
    }

    private void initData() {
        // The model arrives as a Serializable extra, so this screen works on its own deserialized
        // copy.
        runActivityDetailModle = (RunActivityDetailModel) getIntent().getSerializableExtra("model");
        prepareData();
    }

    private void initView() {
        gridview = (GridViewForScrollView) findViewById(R.id.gridview);
        signUpSelectKMAdapter = new SignUpSelectKMAdapter(this, groups);
        gridview.setAdapter(signUpSelectKMAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes groups directly, since the adapter shows that same list in
                // the same order.
                intent. putExtra("kmid", groups.get(position).getId());
                intent. putExtra("km", groups.get(position).getName());
                // SignUpActivity reads only the extras and does not check the result code, so the
                // value 1 is only informative.
                setResult(1,intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 准备数据
     */
    private void prepareData() {
        // Groups are read from the activity held inside the model.
        groups.addAll(runActivityDetailModle.getActivity().getGroups());
        signUpSelectKMAdapter.notifyDataSetChanged();
    }
}
