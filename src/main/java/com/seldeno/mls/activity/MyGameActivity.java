/*
 * Shows the user's events in four swipeable tabs (awaiting payment, to attend, completed and
 * refund), each backed by its own fragment. onCreate sets up the title bar, then runs initView,
 * initData and initEvent in that order. That order matters: initData needs the TabLayout found by
 * initView, and initEvent needs the fragment and title lists built by initData. The two lists are
 * handed to MyGameTabAdapter together, index for index, and the TabLayout is then bound to the
 * ViewPager.
 */
package com.seldeno.mls.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldeno.mls.R;
import com.seldeno.mls.adapter.MyGameTabAdapter;
import com.seldeno.mls.fragment.FinishedGameFragment;
import com.seldeno.mls.fragment.RefundFragment;
import com.seldeno.mls.fragment.ToParticipateFragment;
import com.seldeno.mls.fragment.TobePaidFragment;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的赛事
 */
public class MyGameActivity extends AppCompatActivity implements View.OnClickListener {

    private TopView topView;

    private MyGameTabAdapter myGameTabAdapter;
    private TabLayout tab_FindFragment_title;
    private ViewPager viewpager;

    private TobePaidFragment tobePaidFragment;
    private ToParticipateFragment toparticipateFragment;
    private RefundFragment refundFragment;
    private FinishedGameFragment finishedFragment;

    private List<Fragment> fragments;
    private List<String> list_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_game);
        //初始化顶部
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("我的赛事");
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        myGameTabAdapter = new MyGameTabAdapter(getSupportFragmentManager(), fragments, list_title);
        viewpager.setAdapter(myGameTabAdapter);
        // This must follow setAdapter. setupWithViewPager clears the tab strip and rebuilds it
        // from the adapter's pages and titles, so the four tabs added in initData are replaced by
        // what the adapter reports.
        tab_FindFragment_title.setupWithViewPager(viewpager);
    }

    private void initData() {
        tobePaidFragment = new TobePaidFragment();
        toparticipateFragment = new ToParticipateFragment();
        refundFragment = new RefundFragment();
        finishedFragment = new FinishedGameFragment();
        // The fragment order must match list_title index for index. The third page is the finished
        // fragment and the fourth the refund one, which differs from the order the fields are
        // declared in.
        fragments = new ArrayList<Fragment>();
        fragments.add(tobePaidFragment);
        fragments.add(toparticipateFragment);
        fragments.add(finishedFragment);
        fragments.add(refundFragment);
        list_title = new ArrayList<String>();
        list_title.add("待支付");
        list_title.add("待参加");
        list_title.add("已完成");
        list_title.add("退款");
        // MODE_FIXED spreads the four tabs across the width instead of letting them scroll.
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(0)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(1)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(2)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(3)));
    }

    private void initView() {
        tab_FindFragment_title = (TabLayout) findViewById(R.id.tl_title);
        viewpager = (ViewPager) findViewById(R.id.vp_pager);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow's id is handled, and it closes the screen; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
        }

    }
}
