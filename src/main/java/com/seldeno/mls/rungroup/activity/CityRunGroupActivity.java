/*
 * Shows a paged, pull-to-refresh list of running groups near the device's last known location. The
 * location is read once when the activity is built, and without a fix the query uses 0,0. Refresh
 * resets the page counter to 1, and load-more raises it before calling loadData. loadData replaces
 * the list for page 1 and appends for later pages, turns off load-more when the server reports no
 * next page, and rolls the counter back when a later page is refused.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.GroupListModel;
import com.seldeno.mls.rungroup.adapter.CityGroupListAdapter;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.LocationFactory;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

public class CityRunGroupActivity extends Activity implements View.OnClickListener {

    private TopView topView;
    private AutoListView autoListView;
    private CityGroupListAdapter cityGroupListAdapter;
    /**
     * The last page requested, counting from 1.
     */
    private int page = 1;
    /**
     * Read when the activity is constructed, before onCreate, and may be null if no fix exists
     * yet.
     */
    private AMapLocation aMapLocation = LocationFactory.getInstance().getAMapLocation();
    private double latitude = 0, longitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_rungroup);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("同城跑团");
        initView();
        initData();
    }

    private void initView() {
        autoListView = ViewUtil.findViewById(this, R.id.city_listview);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("暂无跑团信息");
        // The adapter starts with no data, and the first loadData fills it.
        cityGroupListAdapter = new CityGroupListAdapter(this, null);
        autoListView.setAdapter(cityGroupListAdapter);
        autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The counter is raised before the request, and loadData lowers it again if the
                // server refuses this page.
                page++;
                loadData(page);
            }
        });
        autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Earlier loads may have turned load-more off, so a refresh turns it back on.
                autoListView.setLoadEnable(true);
                loadData(page);
            }
        });
    }

    /**
     * The page parameter shadows the field, so the reply handler can compare the page it asked for
     * with the current counter.
     */
    private void loadData(final int page) {
        GroupListModel.getCityWideGroups(latitude, longitude, page)
                .done(new ICallback() {
                    @Override
                    public void call(Arguments args) {
                        // Both indicators are stopped on every reply, because either a refresh or
                        // a load-more may have started it.
                        autoListView.onRefreshComplete();
                        autoListView.onLoadComplete();
                        GroupListModel groups = (GroupListModel) args.get(0);
                        if (groups.isSuccess()) {
                            if (!groups.isHasNext()) {
                                autoListView.setLoadEnable(false);
                            }
                            if (page == 1) {
                                cityGroupListAdapter.setData(groups.getGroups());
                                // The adapter count and the has-next flag are passed together on
                                // the first page only.
                                autoListView.setResultSize(cityGroupListAdapter.getCount(), groups.isHasNext());
                            } else {
                                cityGroupListAdapter.addData(groups.getGroups());
                            }
                        } else {
                            // The counter is lowered only for a later page that is still the
                            // current one. For example, if page 3 fails while the counter is 3, it
                            // drops to 2 and the next load-more asks for 3 again; if a refresh has
                            // reset it to 1 in the meantime, it is left alone.
                            if (page > 1 && CityRunGroupActivity.this.page == page) {
                                CityRunGroupActivity.this.page--;
                            }
                            DialogUtil.showMessage(groups.getMessage());
                        }
                    }
                });
    }

    private void initData() {
        // Without a location the coordinates stay at 0,0, and the query still runs.
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
        loadData(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_img:
            finish();
            break;
        }
    }
}
