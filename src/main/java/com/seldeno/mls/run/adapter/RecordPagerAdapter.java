/*
 * Pages through tabs named by the tab_names string array. The array length sets the page count and
 * its entries give the titles. FragmentFactory builds each page from its position, the context and
 * the id given at construction, and pages out of view may be destroyed and recreated.
 */
package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seldeno.mls.R;
import com.seldeno.mls.run.util.FragmentFactory;

public class RecordPagerAdapter extends FragmentStatePagerAdapter {

	private long id;
	private Context context;
	private String[] tabs;

	public RecordPagerAdapter(Context ctx, FragmentManager fm, long id) {
		super(fm);
		this.tabs = ctx.getResources().getStringArray(R.array.tab_names);
		this.context = ctx;
		this.id = id;
	}
	@Override
	public Fragment getItem(int position) {
		return FragmentFactory.create(position, context, id);
	}
	@Override
	public int getCount() {
		return tabs.length;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return tabs[position];
	}
}
