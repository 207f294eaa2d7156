/*
 * A distance picker for a running-activity group: a grid offers 3K, 5K, 10K, half marathon, full
 * marathon and a custom choice. The custom choice opens a popup listing 1 to 200 km. selectData
 * holds the current choice, and confirming returns it to the caller as the "km" extra. Confirming
 * is refused when the distance is already in MApplication.activitiesSelectGroup, the shared list
 * that the group screen keeps.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.rungroup.adapter.SelectMileageAdapter;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.view.CustomChallengePopupWindow;
import com.seldeno.mls.view.GridViewForScrollView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitiesSelectKMActivity extends Activity implements View.OnClickListener {
    private GridViewForScrollView gridView;
    private TopView topView;
    private List<String> datas = new ArrayList<String>();
    private SelectMileageAdapter selectGroupAdapter;
    public Integer dailyKm;
    private CustomChallengePopupWindow customKm;
    private List<String> kmData = new ArrayList<String>();
    /**
     * Defaults to 3, so confirming without tapping anything returns 3 km.
     */
    private int selectData = 3;
    private TextView defineView;
    private boolean isSelected;

    private Map<Integer, Boolean> gvChooseMap = new HashMap<Integer, Boolean>();
    private int selectPosition;
    /**
     * Passed to setResult as 0; the caller reads the data and does not check this code.
     */
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_km);
        topView = (TopView) findViewById(R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleRightTextVisiable();
        topView.setTitleRightText("确定");
        topView.setTitleText("选择活动里程");
        initView();
        initData();
    }

    private void initData() {
        datas.add("3K");
        datas.add("5K");
        datas.add("10K");
        datas.add("半马");
        datas.add("全马");
        datas.add("自定义");
        selectGroupAdapter = new SelectMileageAdapter(this, datas);
        gridView.setAdapter(selectGroupAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
                // The adapter updates its own selection state first; when it then reports -1,
                // selectData keeps its previous value.
                selectGroupAdapter.changeState(position);
                selectPosition = selectGroupAdapter.getSelectPosition();
                if (selectPosition != -1) {
                    // Grid positions map to km values: 0 to 3, 1 to 5, 2 to 10, 3 to 21, 4 to 42.
                    // The group screen gives 21 and 42 the half and full marathon names.
                    switch (selectPosition) {
                        case 0:
                            selectData = 3;
                            break;
                        case 1:
                            selectData = 5;
                            break;
                        case 2:
                            selectData = 10;
                            break;
                        case 3:
                            selectData = 21;
                            break;
                        case 4:
                            selectData = 42;
                            break;
                        case 5:
                            // Custom distance: the popup returns an index into kmData. For
                            // example, index 24 gives "25", so selectData becomes 25 and the cell
                            // shows "25K".
                            final LinearLayout ll = (LinearLayout) view;
                            final TextView tv = (TextView) ll.findViewById(R.id.text_1);
                            customKm = new CustomChallengePopupWindow(ActivitiesSelectKMActivity.this, tv,
                                new CustomChallengePopupWindow.SelectResult() {
                                    @Override
                                    public void resultData(int result) {
                                        dailyKm = Integer.valueOf(kmData.get(result));
                                        selectData = dailyKm;
                                        tv.setText(dailyKm + "K");

                                    }
                                }, kmData, "公里");
                            customKm.showAtLocation(ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            break;
                    }
                }
            }
        });
    }

    private void initView() {
        gridView = (GridViewForScrollView) findViewById(R.id.project_gridview);
        // Fills kmData with the strings "1" to "200" for the custom popup.
        for (int i = 1; i < 201; i++) {
            kmData.add("" + i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;

            case R.id.title_right_text:
                boolean isExist = false;
                // Compares against the distances already chosen on the group screen; a match only
                // shows a message and keeps this screen open.
                for (int i = 0; i < MApplication.activitiesSelectGroup.size(); i++) {
                    if (selectData == MApplication.activitiesSelectGroup.get(i)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist == true) {
                    DialogUtil.showMessage("该组别已经存在");
                } else {
                    // Only the "km" extra is returned, with resultCode 0.
                    Intent data = new Intent();
                    // 把返回数据存入Intent
                    data.putExtra("km", selectData);
                    // 设置返回数据
                    setResult(resultCode, data);
                    finish();
                    break;
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause, so each visible stretch of the screen is
        // timed.
        MobclickAgent.onPageStart("创建活动选择组别页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("创建活动选择组别页面");
        MobclickAgent.onPause(this);
    }
}
