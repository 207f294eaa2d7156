/*
 * Shows the pace breakdown of the run record held by the application: average, fastest and slowest
 * pace in the header, and a list backed by the record's pace entries. When the total distance is
 * below 1, the tabs, image row and list are hidden and a no-data message appears instead, though
 * the adapter is still attached. The record is read at construction, the list is set up in
 * onCreateView, and the header labels are filled in onActivityCreated.
 */
package com.seldeno.mls.run.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.adapter.NetPaceAdapter;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.run.model.RunRecordPaceModel;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.util.ArrayList;
import java.util.Map;

/********
 * 配速页面
 ********/
@SuppressLint("ValidFragment")
public class NetPaceFragment extends Fragment {

    private static final int GETDATA = 2;

    private View pacelayoutView;

    private CustomFontTextView mAvgSpeed, mMaxSpeed, mMinSpeed;

    private ListView lv_pace;

    // 数据源
    private ArrayList<RunRecordPaceModel> recordPaces;

    private NetPaceAdapter paceAdapter;

    private long min, max;

    private ProgressBar progressBar_pace;

    private LinearLayout imageLayout, tabLayout;

    private TextView noData;

    private RunRecordModel runRecordModel;

    private Context context;
    private String formatter;

    private ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();
    private ArrayList<AMapLocation> tenlocations = new ArrayList<AMapLocation>();

    /**
     * For the system, which rebuilds the fragment this way when its activity is recreated.
     */
    public NetPaceFragment() {
        this(MApplication.getInstance());
    }

    /**
     * The context supplies the distance format string; the run record reference is taken from the
     * application once, here.
     */
    public NetPaceFragment(Context context) {
        this.context = context;
        formatter = context.getString(R.string.records_formatter);
        runRecordModel = MApplication.getInstance().runRecordModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pacelayoutView = inflater.inflate(R.layout.fragment_pace, container, false);
        mAvgSpeed = (CustomFontTextView) pacelayoutView.findViewById(R.id.item_avg_speed);
        mMaxSpeed = (CustomFontTextView) pacelayoutView.findViewById(R.id.item_max_speed);
        mMinSpeed = (CustomFontTextView) pacelayoutView.findViewById(R.id.meta_min_speed);
        lv_pace = (ListView) pacelayoutView.findViewById(R.id.lv_pace);
        imageLayout = (LinearLayout) pacelayoutView.findViewById(R.id.image_layout);
        tabLayout = (LinearLayout) pacelayoutView.findViewById(R.id.tab_layout);

        noData = (TextView) pacelayoutView.findViewById(R.id.no_data);
        // A total below 1, for example 0.8, takes this branch and leaves only the no-data text
        // visible.
        if (runRecordModel.getTotalKm() < 1) {
            tabLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            lv_pace.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
            lv_pace.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }

        /********
         * 数据处理
         */
        recordPaces = runRecordModel.getRecordPaces();
        paceAdapter = new NetPaceAdapter(getActivity(), recordPaces);
        // The run's slowest pace is given to the adapter as its progress maximum.
        paceAdapter.setProgressMax(runRecordModel.getSlowPace());
        lv_pace.setAdapter(paceAdapter);




        return pacelayoutView;
    }

    /**
     * Formats whole seconds as minutes and seconds: 330 gives min 5 and sec 30, so 5'30"; unlike
     * the map fragment's getPace, the input here is seconds, not milliseconds.
     */
    public String getPace(long between) {
        long min = between / 60;
        long sec = between - min * 60;

        return "" + min + "'" + sec + "\"";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header labels are filled once the view exists, from the same record as the list,
        // with each pace formatted by TimeUtils.
        mAvgSpeed.setText(TimeUtils.getPace(runRecordModel.getAvgPace()));
        mMaxSpeed.setText(TimeUtils.getPace(runRecordModel.getFastPace()));
        mMinSpeed.setText(TimeUtils.getPace(runRecordModel.getSlowPace()));
    }

}
