/*
 * Shows the user's activities as two swipeable tabs, one holding a RunActivityFragment and one a
 * RunChallengeActivityFragment, inside a ViewPager. onCreate sets the title bar, then calls
 * initView, initData and initEvent in that order. initView must run first because initData adds
 * tabs to the tab bar it finds, and initData must come before initEvent because the adapter is
 * built from the fragment and title lists. setupWithViewPager then links the tab bar to the pager,
 * so tapping a tab and swiping stay in step.
 */
package com.seldeno.mls.my.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldeno.mls.R;
import com.seldeno.mls.adapter.MyGameTabAdapter;
import com.seldeno.mls.my.fragment.RunActivityFragment;
import com.seldeno.mls.my.fragment.RunChallengeActivityFragment;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class ActivityActivity extends AppCompatActivity implements View.OnClickListener {
    private TopView topView;

    private TabLayout tab_FindFragment_title;
    private ViewPager viewpager;

    private MyGameTabAdapter myGameTabAdapter;

    private List<String> list_title;

    /**
     * Fragments and list_title are matched by index: fragment 0 belongs under title 0, and so on.
     */
    private List<Fragment> fragments;
    private RunActivityFragment runActivityFragment;
    private RunChallengeActivityFragment challengeActivityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("我的活动");
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        myGameTabAdapter = new MyGameTabAdapter(getSupportFragmentManager(), fragments, list_title);
        viewpager.setAdapter(myGameTabAdapter);
        tab_FindFragment_title.setupWithViewPager(viewpager);
    }

    private void initData() {
        runActivityFragment = new RunActivityFragment();
        challengeActivityFragment = new RunChallengeActivityFragment();
        fragments = new ArrayList<>();
        fragments.add(runActivityFragment);
        fragments.add(challengeActivityFragment);
        list_title = new ArrayList<>();
        list_title.add("跑步活动");
        list_title.add("挑战活动");
        // Fixed mode gives each tab an equal share of the bar's width instead of letting them
        // scroll.
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);
        // The get indexes assume list_title holds at least two entries, which initData has just
        // added.
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(0)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(1)));
    }

    private void initView() {
        tab_FindFragment_title = (TabLayout) findViewById(R.id.tl_title);
        viewpager = (ViewPager) findViewById(R.id.vp_pager);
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
}
