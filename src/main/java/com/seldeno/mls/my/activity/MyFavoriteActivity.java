/*
 * Shows the user's favorites as three tabs, holding events, run activities and challenge
 * activities, each backed by its own fragment inside a ViewPager. onCreate sets the title bar,
 * then calls initView, initData and initEvent in that order. The order matters: initData adds tabs
 * to the tab bar found by initView, and initEvent hands initData's fragment and title lists to
 * MyGameTabAdapter before linking the tab bar to the pager. Adding a fourth tab means adding a
 * fragment and a title at the same index and one more addTab call.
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
import com.seldeno.mls.my.fragment.MyFavoriteEventFragment;
import com.seldeno.mls.my.fragment.MyFavoriteRunActivityFragment;
import com.seldeno.mls.my.fragment.MyFavoriteRunChallengeActivityFragment;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

// 我的收藏
public class MyFavoriteActivity extends AppCompatActivity implements View.OnClickListener {
    private TopView topView;
    private TabLayout tab_FindFragment_title;
    private ViewPager viewpager;
    private MyGameTabAdapter myGameTabAdapter;

    private List<String> list_title;
    /**
     * The fragment list and list_title must be the same length and in the same order, because the
     * adapter pairs them by position.
     */
    private List<Fragment> fragments;
    private MyFavoriteEventFragment myFocusGameFragment;
    private MyFavoriteRunActivityFragment focusRunActivityFragment;
    private MyFavoriteRunChallengeActivityFragment focusChallengeActivityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_focus);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("我的收藏");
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

        myFocusGameFragment = new MyFavoriteEventFragment();
        focusRunActivityFragment = new MyFavoriteRunActivityFragment();
        focusChallengeActivityFragment = new MyFavoriteRunChallengeActivityFragment();
        // The first page the pager shows is the events fragment, because it is added first.
        fragments = new ArrayList<>();
        fragments.add(myFocusGameFragment);
        fragments.add(focusRunActivityFragment);
        fragments.add(focusChallengeActivityFragment);

        list_title = new ArrayList<>();
        list_title.add("赛事");
        list_title.add("跑步活动");
        list_title.add("挑战活动");
        // Fixed mode splits the bar evenly among the three tabs instead of letting them scroll.
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(0)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(1)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(2)));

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
