/*
 * Shows a paged list of running activities near the device's last known position, fetched through
 * RunActivitiesListModel and shown in an AutoListView with pull-to-refresh and load-more. onCreate
 * finds the list, reads the coordinates and requests page 1, then creates the adapter and attaches
 * both listeners. The page field is shared: load-more advances it and refresh resets it to 1,
 * while loadData's callback replaces or appends adapter rows according to the page it was called
 * with. A lazily built popup can also be toggled by showMore.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.RunGroupActivitiesAdapter;
import com.seldeno.mls.rungroup.model.RunActivitiesListModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.v1.util.LocationFactory;
import com.seldeno.mls.view.AutoListView;

public class RunGroupActivitiesActivity extends Activity implements View.OnClickListener {

    /**
     * Number of the last requested page, counted from 1.
     */
    private int page = 1;
    private AutoListView autoListView;
    private RunGroupActivitiesAdapter cityGroupListAdapter;
    private PopupWindow mMorePopupWindow;
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * Read once, when the activity instance is built; if it is null, the coordinates below stay at
     * 0.0 for every request.
     */
    private AMapLocation aMapLocation = LocationFactory.getInstance().getAMapLocation();
    private double latitude = 0.00;
    private double longitude = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);

        initView();

        initData();

        initEvent();

    }

    private void initView() {
        autoListView = (AutoListView) findViewById(R.id.listview);
        autoListView.setListViewEmptyMessage("\u6682\u65E0\u8DD1\u6B65\u6D3B\u52A8");
    }

    private void initEvent() {
        // The adapter starts with no data; rows arrive only through setData or addData in
        // loadData's callback.
        cityGroupListAdapter = new RunGroupActivitiesAdapter(RunGroupActivitiesActivity.this, null);
        autoListView.setAdapter(cityGroupListAdapter);
        autoListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The counter moves before the request, so after page 1 a load-more asks for page
                // 2.
                page++;
                loadData(page);
            }
        });

        autoListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Load-more is turned back on because an earlier last page may have disabled it.
                autoListView.setLoadEnable(true);
                loadData(page);
            }
        });
    }

    private void initData() {
        // With no known location the request still goes out, using the default 0.0 coordinates.
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
        // The done callback uses cityGroupListAdapter, which initEvent creates after this call, so
        // the page 1 response must arrive after onCreate finishes.
        loadData(page);
    }

    /**
     * The page parameter shadows the field, and the callback reads this captured value, so later
     * changes to the field do not alter how this response is applied.
     */
    private void loadData(final int page) {
        RunActivitiesListModel.getAllRunActivityList(null, page, latitude, longitude)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments arguments) {
                        // Both completions are called because one callback serves both refresh and
                        // load-more.
                        autoListView.onRefreshComplete();
                        autoListView.onLoadComplete();
                        RunActivitiesListModel runActivitiesListModel = (RunActivitiesListModel) arguments.get(0);
                        if (runActivitiesListModel.isSuccess()) {
                            // Once the server reports no next page, load-more stays off until a
                            // refresh turns it back on.
                            if (!runActivitiesListModel.isHasNext()) {
                                autoListView.setLoadEnable(false);
                            }
                            // Page 1 replaces the rows, so a refresh after three pages drops them
                            // all; any later page is appended.
                            if (page == 1) {
                                cityGroupListAdapter.setData(runActivitiesListModel.getActivities());
                                autoListView.setResultSize(runActivitiesListModel.getActivities().
                                        size(), runActivitiesListModel.isHasNext());
                            } else {
                                cityGroupListAdapter.addData(runActivitiesListModel.getActivities());
                            }
                        } else {
                            // On an unsuccessful result only the server's message is shown and the
                            // list keeps its rows.
                            DialogUtil.showMessage(runActivitiesListModel.getMessage());
                        }
                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                if (null != autoListView) {
                    autoListView.onRefreshComplete();
                    // A size of -1 with no next page is what this file reports for a failed
                    // request, unlike the item count it passes on success.
                    autoListView.setResultSize(-1, false);
                }
            }
        });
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

    private void showMore(View anchor) {
        // The popup is built once and reused on later calls.
        if (mMorePopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View content = inflater.inflate(R.layout.class_popuwindows, null, false);
            mMorePopupWindow = new PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                    .LayoutParams.MATCH_PARENT);
            mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);
            mShowMorePopupWindowWidth = content.getWidth();
            mShowMorePopupWindowHeight = content.getHeight();
            content.measure(0, 0);
        }

        // Each call toggles the popup: it closes it if it is open and opens it otherwise.
        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            int height = anchor.getHeight();
            // The offsets move the popup left by its width and up by its height plus the anchor's;
            // with a 100x60 popup and a 40-high anchor the offset is (-100, -100).
            mMorePopupWindow.showAsDropDown(anchor, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + height));
        }
    }

}
