/*
 * Lists challenge activities in one of two modes chosen by the "km" intent extra. With 0, it pages
 * through challenges near the device's last known position, with pull-to-refresh and load-more.
 * With any other value, it makes one request for challenges recommended for that km value and
 * attaches no paging listeners. Both modes share loadData, the adapter and the list. The adapter
 * is created in initView before initData issues the first request.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.async.IPromise;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.RunGroupChallengeAdapter;
import com.seldeno.mls.rungroup.model.GroupRunChallengeActivityModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.LocationFactory;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;

public class RunGroupChallengeActivity extends Activity implements View.OnClickListener {
    private TopView topView;
    private AutoListView autoListView;
    private int page = 1;
    private RunGroupChallengeAdapter cityGroupListAdapter;
    /**
     * Captured when the instance is built; if it is null, the coordinates stay at 0.0.
     */
    private AMapLocation aMapLocation = LocationFactory.getInstance()
            .getAMapLocation();
    private double latitude = 0.00;
    private double longitude = 0.00;
    /**
     * Zero selects the paged nearby mode; any other value selects the recommended mode.
     */
    private int km;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rungroup_challenge);
        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("挑战活动");

        // The extra must be read before initView, which decides from km whether to attach the
        // paging listeners.
        km = getIntent().getIntExtra("km", 0);

        initView();
        initData();

    }

    private void initView() {
        autoListView = (AutoListView) findViewById(R.id.listview_001);
        autoListView.setListViewEmptyImage(R.drawable.ic_no_data);
        autoListView.setListViewEmptyMessage("暂无挑战活动");
        cityGroupListAdapter = new RunGroupChallengeAdapter(this, null);
        autoListView.setAdapter(cityGroupListAdapter);
        // Only the nearby mode pages, so in the recommended mode page stays at 1 and neither
        // listener is attached.
        if (km == 0) {
            autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    // Advancing before the request means that after page 1 the next load-more asks
                    // for page 2.
                    page++;
                    loadData(page);
                }
            });

            autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    // A refresh re-enables load-more, which an earlier last page may have
                    // disabled.
                    autoListView.setLoadEnable(true);
                    loadData(page);
                }
            });
        }
    }

    /**
     * The captured page parameter, not the field, decides below whether rows replace or append.
     */
    private void loadData(final int page) {
        IPromise iPromise;
        if (km == 0) {
            iPromise = GroupRunChallengeActivityModel.getList(latitude,
                    longitude, page);
        } else {
            iPromise = GroupRunChallengeActivityModel
                    .getRecommendRunChallengeActivities(km);
        }
        // If the model returns no promise, nothing is requested and the list's refresh and load
        // states are left unchanged.
        if (iPromise != null) {
            iPromise.done(new ICallback() {

                @Override
                public void call(Arguments arguments) {
                    autoListView.onRefreshComplete();
                    autoListView.onLoadComplete();
                    GroupRunChallengeActivityModel challengeActivityModel = (GroupRunChallengeActivityModel) arguments
                            .get(0);
                    // The mode is checked again because the same callback serves both kinds of
                    // request.
                    if (km == 0) {
                        if (!challengeActivityModel.isHasNext()) {
                            autoListView.setLoadEnable(false);
                        }
                        // Page 1 replaces the adapter's rows and later pages are appended, so a
                        // refresh discards all rows loaded before it.
                        if (page == 1) {
                            cityGroupListAdapter.setData(challengeActivityModel
                                    .getActivities());
                            // The size reported here is the adapter's count, not the size of the
                            // response list.
                            autoListView
                                    .setResultSize(
                                            cityGroupListAdapter.getCount(),
                                            challengeActivityModel.isHasNext());
                        } else {
                            cityGroupListAdapter.addData(challengeActivityModel
                                    .getActivities());
                        }
                    } else {
                        // Recommended results always replace the rows, since this mode loads only
                        // once.
                        cityGroupListAdapter.setData(challengeActivityModel
                                .getActivities());
                        autoListView
                                .setResultSize(cityGroupListAdapter.getCount(),
                                        challengeActivityModel.isHasNext());
                    }

                }
            }).fail(new ICallback() {
                @Override
                public void call(Arguments args) {
                    if (null != autoListView) {
                        autoListView.onRefreshComplete();
                        // A failed request is reported as size -1 with no next page.
                        autoListView.setResultSize(-1, false);
                    }
                }
            });
        }
    }

    /**
     * The request is sent even without a location, using the default coordinates.
     */
    private void initData() {
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
        loadData(page);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            default:
                break;
        }
    }

}
