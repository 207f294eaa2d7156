/*
 * Shows a list of recommended running spots that is fetched once on start, and opens
 * RunShrineActivity for a tapped row, passing its id, image URL and description. The list object
 * is shared between the adapter and the request callback. Results appended in the callback appear
 * after notifyDataSetChanged.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.adapter.RecommendAddressAdapter;
import com.seldeno.mls.rungroup.adapter.CityGroupListAdapter;
import com.seldeno.mls.rungroup.model.RecommendRunShrinesModel;
import com.seldeno.mls.rungroup.model.ShrinesModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.LocationFactory;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendAddressActivity extends Activity implements
        View.OnClickListener {

    private TopView topView;
    private ListView autoListView;
    private CityGroupListAdapter cityGroupListAdapter;
    private List<ShrinesModel> recommendShrinesData;
    private RecommendAddressAdapter recommendAddressAdapter;

    /**
     * This value is passed to loadData, which does not forward it to the request.
     */
    private int page = 1;
    private AMapLocation aMapLocation = LocationFactory.getInstance().getAMapLocation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_address);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("跑步圣地");
        initView();
        initData();
    }

    private void initView() {

        // The list is created before the adapter so that the adapter, the click handler and the
        // callback all hold the same instance; replacing it later would cut the adapter off from
        // new data.
        this.recommendShrinesData = new ArrayList<>();

        autoListView = (ListView) ViewUtil.findViewById(this,
                R.id.city_listview);

        recommendAddressAdapter = new RecommendAddressAdapter(RecommendAddressActivity.this,recommendShrinesData);

        autoListView.setAdapter(recommendAddressAdapter);

        // The row index maps straight to recommendShrinesData because the adapter is built on that
        // list. An analytics event is logged before the activity starts.
        autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(RecommendAddressActivity.this, "groupHome_shrines");
                Intent intent = new Intent(RecommendAddressActivity.this,RunShrineActivity.class);
                intent.putExtra("id",recommendShrinesData.get(position).getId());
                intent.putExtra("imageUrl",recommendShrinesData.get(position).getImageUrl());
                intent.putExtra("description",recommendShrinesData.get(position).getDescription());
                ViewUtil.startActivity(RecommendAddressActivity.this,intent);
            }
        });
    }

    private void loadData(int page) {

        RecommendRunShrinesModel.getRecommendRunShrines().done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                RecommendRunShrinesModel recommendRunShrineModel = (RecommendRunShrinesModel)arguments.get(0);

                // A null model, or a null or empty shrine list, leaves the list unchanged, and
                // failures are ignored. Each successful call appends, so a second call would add
                // the same rows again.
                if (recommendRunShrineModel != null &&
                        recommendRunShrineModel.getShrines() != null
                        && !recommendRunShrineModel.getShrines().isEmpty()) {

                    recommendShrinesData.addAll(recommendRunShrineModel.getShrines());
                    // The adapter keeps a reference to the list, so it must be told to redraw
                    // after entries are added in place.
                    recommendAddressAdapter.notifyDataSetChanged();
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    private void initData() {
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
