/*
 * Supplies the pages of a run-record ViewPager, one for each entry of the tab_names string array,
 * using those entries as page titles. Each page's fragment comes from NetFragmentFactory by
 * position. FragmentStatePagerAdapter may destroy a page's fragment and ask for it again as the
 * user moves between pages.
 */
package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seldeno.mls.R;
import com.seldeno.mls.run.fragment.NetMapFragment;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.run.util.NetFragmentFactory;

public class NetRecordPagerAdapter extends FragmentStatePagerAdapter {

    private String tabs[];
    private Context context;
    private RunRecordModel runRecordModel;

    private NetMapFragment.CutMap cutMap;

    public NetRecordPagerAdapter(Context context, FragmentManager fm,
                                 RunRecordModel data, NetMapFragment.CutMap cutMap) {
        super(fm);
        this.tabs = context.getResources().getStringArray(R.array.tab_names);
        this.context = context;
        this.runRecordModel = data;
        this.cutMap = cutMap;
    }

    public void setData(RunRecordModel data){
        runRecordModel = data;
    }



    /**
     * Called when the pager needs a new fragment for a position; the cutMap callback is passed to
     * the factory for each page.
     */
    @Override
    public Fragment getItem(int position) {
        return NetFragmentFactory.create(position, context,cutMap);
    }

    @Override
    public int getCount() {
        // The page count follows the array length, so every position has a title in getPageTitle.
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
