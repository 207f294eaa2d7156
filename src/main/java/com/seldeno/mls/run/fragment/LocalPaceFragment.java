/*
 * Shows the per-kilometre pace of a stored sports record. onCreateView loads the record and its
 * points by id and swaps the pace views for a no-data text when the record distance divided by
 * 1000 is below 1. onActivityCreated schedules getKmPace one second later. getKmPace picks the
 * first point plus every point flagged isKM, and getData turns each consecutive pair of picked
 * points into a time-over-distance value and a list row while tracking extremes. A Handler message
 * then pushes the rows, the extremes and the average into the adapter and text views. The shared
 * lists are never cleared, so a repeated getKmPace appends to the earlier results.
 */
package com.seldeno.mls.run.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.adapter.PaceAdapter;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.run.model.RunPaceModel;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class LocalPaceFragment extends Fragment {
    private Context context;
    private String formatter;
    private View pacelayoutView;
    private ProgressBar progressBar_pace;
    private CustomFontTextView mAvgSpeed, mMaxSpeed, mMinSpeed;
    private LinearLayout imageLayout;
    private LinearLayout tabLayout;
    private TextView noData;
    private ListView lv_pace;
    /**
     * Record key used for both the record lookup and the point lookup in onCreateView.
     */
    private long id;
    private PaceAdapter paceAdapter;

    /**
     * One row per kilometre segment, with keys "time" (segment number from 1), "pace" (getPace
     * text) and "num" (raw value); this same list object is handed to the adapter.
     */
    private ArrayList<Map<String, String>> maps = new ArrayList<>();
    private SportRecord sportRecord;
    private ArrayList<AMapLocation> tenlocations = new ArrayList<AMapLocation>();
    /**
     * Holds the record's first point, then every point with isKM == 1, in stored order.
     */
    private ArrayList<SportsPoint> kmPoint = new ArrayList<>();
    ArrayList<RunPaceModel> paceModels = new ArrayList<>();
    /**
     * Distance field of each isKM point, so distances.get(k - 1) belongs to kmPoint.get(k); the
     * first point has no entry, which shifts the index by one.
     */
    private ArrayList<Double> distances = new ArrayList<>();
    private ArrayList<AMapLocation> kmlocations = new ArrayList<>();
    private List<SportsPoint> sportsPoints;
    private String aveSpeed = null;

    /**
     * Largest and smallest segment value found by getData; both being zero means neither has been
     * seeded yet.
     */
    private long max, min;

    /**
     * For the system, which rebuilds the fragment this way when its activity is recreated; the
     * record id then comes back from the arguments in onCreate.
     */
    public LocalPaceFragment() {
        this(MApplication.getInstance(), 0);
    }

    /**
     * The id also goes into the arguments bundle under "id" so that onCreate can restore it.
     */
    public LocalPaceFragment(Context context, long id) {
        this.context = context;
        formatter = context.getString(R.string.records_formatter);
        this.id = id;
        Bundle arguments = new Bundle();
        arguments.putLong("id", id);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, which needs this id for both database lookups.
        id = getArguments().getLong("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pacelayoutView = inflater.inflate(R.layout.fragment_pace, container, false);
        mAvgSpeed = (CustomFontTextView) pacelayoutView
                .findViewById(R.id.item_avg_speed);
        mMaxSpeed = (CustomFontTextView) pacelayoutView
                .findViewById(R.id.item_max_speed);
        mMinSpeed = (CustomFontTextView) pacelayoutView
                .findViewById(R.id.meta_min_speed);
        lv_pace = (ListView) pacelayoutView.findViewById(R.id.lv_pace);
        imageLayout = (LinearLayout) pacelayoutView.findViewById(R.id.image_layout);
        tabLayout = (LinearLayout) pacelayoutView.findViewById(R.id.tab_layout);
        noData = (TextView) pacelayoutView.findViewById(R.id.no_data);

        sportRecord = SportRecord.getRecordDetail(id);
        sportsPoints = SportsPoint.getRecordPoint(id);

        // For example, 999 / 1000.0 = 0.999 shows only the no-data text; the data is still loaded
        // and processed afterwards.
        if (sportRecord.distance / 1000.0 < 1.0) {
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

        // The adapter shares the maps list that getData fills; the handler later notifies it.
        paceAdapter = new PaceAdapter(getActivity(), maps);
        lv_pace.setAdapter(paceAdapter);
        return pacelayoutView;
    }

    /**
     * Reads between as seconds: 305 gives 5 minutes and 5 seconds, "05'05''"; minutes of 100 or
     * more print in full.
     */
    public String getPace(long between) {
        long minute = (between / 60);
        long second = (between - 60 * minute);
        return (minute < 10 ? "0" + minute : minute) + "'" + (second < 10 ? "0" + second : second) + "''";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DataThread();


    }

    public void DataThread() {
        // This Handler is created without a looper, so it uses the thread that calls
        // onActivityCreated; the one-second delay runs getKmPace after the views are bound.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getKmPace();
            }
        }, 1000);
    }

    /**
     * Uses the same segment arithmetic as getData, but over kmlocations, and stores l / 60
     * truncated by integer division together with the segment number.
     */
    public void getPaces() {
        for (int i = 1; i < kmlocations.size(); i++) {

            double dis = distances.get(i - 1);
            AMapLocation location = kmlocations.get(i);
            AMapLocation lastLoc = kmlocations.get(i - 1);
            LatLng start = new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude());
            LatLng end = new LatLng(location.getLatitude(), location.getLongitude());
            long l;
            if (i == 1) {
                l = (long) ((location.getTime() - lastLoc.getTime()) / (dis));
            } else {
                l = (long) ((location.getTime() - lastLoc.getTime()) / (dis - distances.get(i - 2)));
            }

            RunPaceModel runPaceModel = new RunPaceModel();
            runPaceModel.setKm(i);
            runPaceModel.setPace(l / 60);
            paceModels.add(runPaceModel);
        }
    }

    private static final int GETDATA = 2;

    /**
     * Segment i runs from kmPoint i-1 to kmPoint i: its time difference is divided by its distance
     * difference. For i == 1 the divisor is distances.get(0) alone, which measures from zero. For
     * example, 300000 over 1000 gives 300, shown as "05'00''". Two markers with equal distance
     * make the divisor zero, so the double division is infinite and the cast gives Long.MAX_VALUE.
     */
    public void getData() {
        for (int i = 1; i < kmPoint.size(); i++) {

            double dis = distances.get(i - 1);
            SportsPoint location = kmPoint.get(i);
            SportsPoint lastLoc = kmPoint.get(i - 1);
            LatLng start = new LatLng(lastLoc.latitude, lastLoc.longitude);
            LatLng end = new LatLng(location.latitude, location.longitude);
            long l;
            if (i == 1) {
                l = (long) ((location.currentTime - lastLoc.currentTime) / (dis));
            } else {
                l = (long) ((location.currentTime - lastLoc.currentTime) / (dis - distances.get(i - 2)));
            }
            Logger.e("pace", l + ":" + location.currentTime);
            Map<String, String> map = new HashMap<>();
            map.put("time", "" + i);
            map.put("pace", String.valueOf(getPace(l)));
            map.put("num", String.valueOf(l));
            maps.add(map);

            // The first segment seeds both extremes, so the comparisons below never compare
            // against the initial zeros.
            if (max == 0 && min == 0) {
                max = l;
                min = l;
            }

            if (min > l) {
                min = l;
            }

            if (max < l) {
                max = l;
            }

        }
    }

    public ArrayList<SportsPoint> getKmPace() {
        // For example, duration 1800000 and distance 6000 give 1800000 / 1000 / 60 = 30, divided
        // by 6 = 5.0, which is passed to TimeUtils.getPace.
        aveSpeed = String.format(TimeUtils.getPace(sportRecord.duration / 1000.0 / 60.0 / (sportRecord.distance / 1000.0)));
        SportsPoint lastLoc = null;
        int findex = 1;
        double cumDistance = 0.0D;
        for (int i = 0; i < sportsPoints.size(); i++) {
            SportsPoint loc = sportsPoints.get(i);
            // The first point has no predecessor and is always taken as the start of kilometre 1.
            if (lastLoc != null) { // 如果上一次客户端上报的位置不为null
                LatLng start = new LatLng(lastLoc.latitude, lastLoc.longitude);
                LatLng end = new LatLng(loc.latitude, loc.longitude);
                cumDistance += AMapUtils.calculateLineDistance(start, end);
                if (loc.isKM == 1) {
                    kmPoint.add(loc);
                    distances.add(loc.distance);
                    findex++;
                }
            } else {
                kmPoint.add(loc);

            }
            lastLoc = loc;
        }

        // When kmPoint has fewer than two entries, getData's loop starts past the end and adds no
        // rows.
        if (kmPoint.size() > 1 || aveSpeed != null) {
            getData();
            Message msg = new Message();
            msg.what = GETDATA;
            // sendMessage queues the view update on the handler's looper instead of writing the
            // views here.
            handler.sendMessage(msg);
        }

        return kmPoint;
    }

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDATA:
                    // Using the largest value as the progress maximum scales every row's bar
                    // against the slowest segment.
                    paceAdapter.setProgressMax(max);
                    paceAdapter.setData(maps);
                    paceAdapter.notifyDataSetChanged();
                    // A larger time per distance is slower, so max goes into the min-speed view
                    // and min into the max-speed view.
                    mMinSpeed.setText(String.valueOf(getPace(max)));
                    mMaxSpeed.setText(String.valueOf(getPace(min)));
                    mAvgSpeed.setText(aveSpeed);
                    break;
                default:
                    break;
            }
        }
    };
}
