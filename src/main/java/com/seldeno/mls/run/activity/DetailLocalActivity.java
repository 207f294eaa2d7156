/*
 * Shows the details of one run record as swipeable pages under a tab strip. The record id comes
 * from the "id" intent extra, or 0 if it is absent. It is passed to RecordPagerAdapter, which
 * builds the pages, and PagerSlidingTab is tied to the ViewPager so the tabs follow it. onResume
 * and onPause report the page to the analytics library.
 */
package com.seldeno.mls.run.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.adapter.RecordPagerAdapter;
import com.seldeno.mls.run.widget.PagerSlidingTab;
import com.umeng.analytics.MobclickAgent;

public class DetailLocalActivity extends FragmentActivity implements
		View.OnClickListener {
	private PagerSlidingTab slidingTab;
	private ViewPager viewPager;
	private ImageView record_share;
	private long id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailtwo);
		id = getIntent().getLongExtra("id", 0);
		initView();
	}

	public void initView() {
		slidingTab = (PagerSlidingTab) findViewById(R.id.slidingTab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		record_share = (ImageView) findViewById(R.id.record_share);

		// The share button is hidden on this screen.
		record_share.setVisibility(View.GONE);

		viewPager.setAdapter(new RecordPagerAdapter(this,
				getSupportFragmentManager(), id));

		// Attached after the adapter is set, so the tab strip is given a pager that already has
		// its pages.
		slidingTab.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("跑步记录详情页面"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("跑步记录详情页面");
		MobclickAgent.onPause(this);
	}
}
