/*
 * Shows one recorded run on an AMap map: a start and an end marker, pace-coloured segments between
 * consecutive trajectory points, and numbered markers at kilometre points, along with distance,
 * pace, duration and start-time labels. The trajectory and totals come from the run record the
 * application holds when the fragment is constructed. onCreateView builds the map, a large shaded
 * circle and the button handlers, then posts a DRAW message 500 ms later; the handler fits the
 * camera to the points and then draws the track. onActivityCreated fills the labels and sets the
 * line width and camera height that drawing reads. The map is handed to the cut callback after
 * creation and after each privacy toggle.
 */
package com.seldeno.mls.run.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.model.AMapLocationModel;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.run.model.RunTrajectoryModel;
import com.seldeno.mls.run.util.Helper;
import com.seldeno.mls.run.util.ScreenUtils;
import com.seldeno.mls.utils.MapLineColorUtil;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CustomFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/********
 * 跑步轨迹地图页面
 ********/
@SuppressLint("ValidFragment")
public class NetMapFragment extends Fragment {

    private AMap aMap;
    private MapView mapView;
    private View tracklayoutView;
    private LinearLayout ll_time, ll_track;
    private TextView tv_time_now;
    private ImageView km_buxianshi, dingwei, yinsi_buxianshi;
    private ImageView km_xianshi;
    private CustomFontTextView mDistance, mTotalTime, paceText;
    private FrameLayout mapLayout;
    private AMap numAMap;
    private MapView numMapView;
    private Marker kmMarker;
    private TextView km;
    private ArrayList<AMapLocationModel> aMapLocations;
    private ArrayList<Marker> kmMarkerList;
    private ArrayList<RunTrajectoryModel> kmPoint;
    private Polyline polyline;

    BitmapDescriptor iconKm;
    private static final int DRAW = 1;
    private boolean b = false;
    /**
     * Extremes of the trajectory filled by getBoundaryNet: left and top hold the minimum and
     * maximum latitude, bottom and right the minimum and maximum longitude.
     */
    protected double leftBoundary, topBoundary, rightBoundary, bottomBoundary;
    protected ArrayList<AMapLocation> locations;
    LatLngBounds bounds;

    protected float maxDistance;
    private double longgitude = 0, latitude = 0, elonggitude = 0, elatitude = 0;

    protected Helper helper;
    private String formatter;

    private Context context;
    private RunRecordModel runRecordModel;

    // 跑步轨迹
    private ArrayList<RunTrajectoryModel> trajectories;
    /**
     * Number printed on the next kilometre marker; reset to 1 before each drawing pass, so markers
     * read 1, 2, 3 in trajectory order.
     */
    private int kmNum = 1;
    /**
     * True while the kilometre markers are hidden by the km button.
     */
    private boolean isNum = false;
    boolean isMeasured = false;


    /**
     * Handles the delayed DRAW message by resetting the kilometre numbering and hidden state,
     * fitting the camera to the trajectory, then drawing the track; with two or more points
     * mapLineModel moves the camera again, so its fit is the one that stays.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DRAW:
                    kmNum = 1;
                    isNum = false;
                    getBoundaryNet();
                    mapLineModel();
                    break;

            }
        }
    };
    private Circle circleMap;
    /**
     * True while privacy mode covers the map with the opaque grey circle fill.
     */
    private boolean isNoMap = false;
    private ImageView yinsi_xianshi;
    private CutMap cutMap;
    private int widthScreen;
    /**
     * Track line width in pixels, 5 dp once onActivityCreated has run and 0 before that.
     */
    private float wight = 0;
    /**
     * Height in pixels passed with the screen width when mapLineModel fits the camera, 200 dp once
     * onActivityCreated has run.
     */
    private int move = 0;

    /**
     * Receives the track map after it is created and again after each privacy toggle.
     */
    public interface CutMap {
        public void cut(AMap numAMap);
    }

    /**
     * For the system, which rebuilds the fragment this way when its activity is recreated; the cut
     * callback is then the activity, taken in onAttach.
     */
    public NetMapFragment() {
        this(MApplication.getInstance(), null);
    }

    /**
     * Reads the run record from the application-wide model when the fragment is constructed, so
     * the trajectories are fixed at that point. The context and the cut callback are supplied
     * through this constructor.
     */
    public NetMapFragment(Context context, CutMap cutMap) {

        runRecordModel = MApplication.getInstance().runRecordModel;
        this.context = context;
        formatter = context.getString(R.string.records_formatter);
        trajectories = runRecordModel.getTrajectories();
        this.cutMap = cutMap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fragments rebuilt through the no-argument constructor have no callback, so the host
        // activity must implement CutMap; otherwise this cast throws ClassCastException.
        if (cutMap == null) {
            cutMap = (CutMap) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tracklayoutView = inflater.inflate(R.layout.fragment_runtrack, container, false);
        mDistance = (CustomFontTextView) tracklayoutView.findViewById(R.id.item_distance);
        mTotalTime = (CustomFontTextView) tracklayoutView.findViewById(R.id.meta_total_time);
        ll_track = (LinearLayout) tracklayoutView.findViewById(R.id.ll_track);
        ll_time = (LinearLayout) tracklayoutView.findViewById(R.id.ll_time);
        tv_time_now = (TextView) tracklayoutView.findViewById(R.id.tv_time_now);
        km_buxianshi = (ImageView) tracklayoutView.findViewById(R.id.km_buxianshi);
        dingwei = (ImageView) tracklayoutView.findViewById(R.id.dingwei);
        yinsi_buxianshi = (ImageView) tracklayoutView.findViewById(R.id.yinsi_xianshi);
        paceText = (CustomFontTextView) tracklayoutView.findViewById(R.id.meta_total_pace);
        mapLayout = (FrameLayout) tracklayoutView.findViewById(R.id.map_layout);
        ll_time.setAlpha(Float.parseFloat("0.6"));
        ll_track.setAlpha(Float.parseFloat("0.8"));
        widthScreen = ScreenUtils.getScreenWidth(getActivity());
        numMapView = (MapView) tracklayoutView.findViewById(R.id.nonum_gmapsView);
        numMapView.onCreate(savedInstanceState);
        // The zoom level and zoom-control settings apply only when the map object is first
        // obtained.
        if (numAMap == null) {
            numAMap = numMapView.getMap();
            numAMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            numAMap.getUiSettings().setZoomControlsEnabled(false);
        }
        cutMap.cut(numAMap);
        LatLng mTarget = numAMap.getCameraPosition().target;

        // The circle has a radius of 3,000,000 m around the initial camera target, so it covers
        // the visible area; at zIndex 9 it sits under the track lines at zIndex 10, and its
        // translucent black fill darkens the tiles.
        circleMap = numAMap.addCircle(new CircleOptions().center(mTarget)
                .fillColor(Color.parseColor("#3f000000"))
                .radius(3000 * 1000)
                .strokeWidth(0)
                .zIndex(9));

        // Drawing is deferred through the handler instead of running here; mapLineModel reads
        // wight and move, which stay 0 until onActivityCreated sets them.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = DRAW;
                handler.sendMessage(msg);
            }
        }, 500);

        // Re-centres the camera on the whole trajectory using the padded bounds.
        dingwei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getBoundaryNet();
            }

        });
        // Toggles every kilometre marker; does nothing until mapLineModel has built the marker
        // list.
        km_buxianshi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (kmMarkerList == null) {
                    return;
                }
                if (isNum) {
                    km_buxianshi.setImageResource(R.drawable.km_xianshi);
                    kmNum = 1;
                    for (int i = 0; i < kmMarkerList.size(); i++) {
                        kmMarkerList.get(i).setVisible(true);
                    }
                    isNum = false;
                } else {
                    km_buxianshi.setImageResource(R.drawable.km_buxianshi);
                    for (int i = 0; i < kmMarkerList.size(); i++) {
                        kmMarkerList.get(i).setVisible(false);
                    }
                    isNum = true;
                }

            }
        });


        // Privacy toggle: an opaque grey fill on the circle hides the map tiles while the track
        // lines above it stay visible, and the translucent fill restores the view; either way the
        // map is passed to the cut callback again.
        yinsi_buxianshi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (isNoMap) {
                    circleMap.setFillColor(Color.parseColor("#3f000000"));
                    numMapView.setVisibility(View.VISIBLE);
                    cutMap.cut(numAMap);

                    isNoMap = false;
                    yinsi_buxianshi.setImageResource(R.drawable.yinsi_xianshi);

                } else {
                    circleMap.setFillColor(Color.parseColor("#dddddd"));
                    isNoMap = true;
                    cutMap.cut(numAMap);
                    yinsi_buxianshi.setImageResource(R.drawable.yinsi_buxianshi);
                }

            }
        });


        return tracklayoutView;
    }

    /********
     * 画跑步轨迹
     */
    private void mapLineModel() {

        RunTrajectoryModel firstLocation, nextLocation, lastLocation;
        LatLng latlng1, latlng2, latLngLocationStart, latLngLocationEnd;
        // Each call starts new lists, and the kilometre list built here is what the km button
        // toggles.
        aMapLocations = new ArrayList<>();
        kmMarkerList = new ArrayList<Marker>();
        BitmapDescriptor iconStart = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_start);
        BitmapDescriptor iconEnd = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_end);

        // Needs at least two points; with fewer, nothing is drawn and the kilometre list stays
        // empty.
        if (trajectories != null && trajectories.size() >= 2) {

            firstLocation = trajectories.get(0);
            lastLocation = trajectories.get(trajectories.size() - 1);
            latLngLocationStart = new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude());
            latLngLocationEnd = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());



            numAMap.addMarker(new MarkerOptions().icon(iconStart).position(latLngLocationStart).perspective(true));
            numAMap.addMarker(new MarkerOptions().icon(iconEnd).position(latLngLocationEnd).perspective(true));
            // 获取最大配速和最小配速
            double max = firstLocation.getPace();
            double min = firstLocation.getPace();


           // The pace range is seeded from the first point and scanned over all remaining points,
           // including the last one.
           int  i = 1;
            for (; i < trajectories.size(); i++) {
                firstLocation = trajectories.get(i);
                if (max < firstLocation.getPace()) {
                    max = firstLocation.getPace();
                }
                if (min > firstLocation.getPace()) {
                    min = firstLocation.getPace();
                }
            }

            // 收集轨迹点，用于把整条轨迹放到指定区域
            LatLngBounds.Builder buider = new LatLngBounds.Builder();
            i = 0;
            List<Integer> colors;
            // Each pass handles the segment from point i to i + 1, so the last point is never
            // tested as a kilometre point and enters the bounds only through the explicit end
            // include below.
            for (; i < trajectories.size() - 1; i++) {

                firstLocation = trajectories.get(i);
                nextLocation = trajectories.get(i + 1);
                latlng1 = new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude());
                latlng2 = new LatLng(nextLocation.getLatitude(), nextLocation.getLongitude());
                buider.include(latlng1);
                //设置线路颜色
                colors = new ArrayList<>();
                // Each segment gets a two-colour gradient from the paces at its two ends, both
                // scaled against the run's fastest and slowest pace found by the scan above.
                colors.add(MapLineColorUtil.getRGB(max, min, firstLocation.getPace()));
                colors.add(MapLineColorUtil.getRGB(max, min, nextLocation.getPace()));

                // 显示公里点
                 if (firstLocation.isKmPoint()) {

                    km = new TextView(context);
                    km.setBackgroundResource(R.drawable.ic_km_text);
                    km.setTextColor(Color.WHITE);
                    km.setGravity(Gravity.CENTER);
                    // The label is the running counter, so the third kilometre point in trajectory
                    // order shows 3.
                    km.setText(kmNum + "");
                    // The styled TextView is rendered to a bitmap because the marker icon is built
                    // from an image.
                    Bitmap bitmap = ViewUtil.convertViewToBitmap(km);
                    kmMarker = numAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, 0.5f).title("1")
                            .perspective(true));// 定义Marker
                    LatLng latLngKm = new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude());
                    kmMarker.setPosition(latLngKm); // 设置点位置
                    kmMarkerList.add(kmMarker);
                    kmNum++;
                }

                //添加线条
                if (firstLocation.isRun() && nextLocation.isRun()) {
                    Polyline polyline = numAMap.addPolyline(new PolylineOptions().add(latlng1, latlng2).width(wight)
                            .colorValues(colors).useGradient(true).zIndex(10));// 增加途径点
                    polyline.setGeodesic(true);// 设置大地曲线是否可用
                }
            }

            buider.include(latLngLocationStart).include(latLngLocationEnd);
            // Fits the collected points into an area of screen width by move pixels with 50 px
            // padding, replacing the fit made by getBoundaryNet.
            numAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buider.build(), widthScreen, move, 50));
        }
    }

    /**
     * Converts dp to pixels using the display density, adding 0.5 so a later int cast rounds: at
     * density 2, 200 dp gives 400.5, which is cast to 400.
     */
    private  float dp2px(float dp){
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return dp*scale+0.5f;
    }

    @Override
    public void onResume() {
        super.onResume();
        numMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        numMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        numMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a DRAW message that is still pending so it cannot draw on a destroyed map.
        handler.removeCallbacksAndMessages(null);
        numMapView.onDestroy();
    }

    /**
     * Finds the trajectory's latitude and longitude extremes, widens the box by 0.003 degrees at
     * the maximum latitude and longitude, and moves the camera to fit it with 16 px padding;
     * returns early when there are no points.
     */
    protected void getBoundaryNet() {
        if (trajectories == null || trajectories.isEmpty()) {
            return;
        }

        // The extremes are seeded from the first point, so every comparison below starts from a
        // real value.
        topBoundary = trajectories.get(0).getLatitude();
        leftBoundary = topBoundary;
        rightBoundary = trajectories.get(0).getLongitude();
        bottomBoundary = rightBoundary;

        for (int i = 0; i < trajectories.size(); i++) {
            if (leftBoundary > trajectories.get(i).getLatitude()) {
                leftBoundary = trajectories.get(i).getLatitude();
            }

            if (bottomBoundary > trajectories.get(i).getLongitude()) {
                bottomBoundary = trajectories.get(i).getLongitude();
            }

            if (topBoundary < trajectories.get(i).getLatitude()) {
                topBoundary = trajectories.get(i).getLatitude();
            }

            if (rightBoundary < trajectories.get(i).getLongitude()) {
                rightBoundary = trajectories.get(i).getLongitude();
            }
        }
        // The four corners span from the minimum latitude to the maximum plus 0.003 and from the
        // minimum longitude to the maximum plus 0.003; for latitudes from 30.000 to 30.010 the box
        // reaches 30.013.
        bounds = new LatLngBounds.Builder()
                .include(new LatLng(leftBoundary, bottomBoundary + 0.003))
                .include(new LatLng(topBoundary + 0.003, bottomBoundary))
                .include(new LatLng(leftBoundary, rightBoundary + 0.003))
                .include(new LatLng(topBoundary + 0.003, rightBoundary)).build();
        numAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16));

    }

    /**
     * Formats a duration in milliseconds as minutes and seconds: 330000 gives min 5 and sec 330 -
     * 300 = 30, so 5'30".
     */
    public String getPace(long between) {
        long min = between / 60000;
        long sec = between / 1000 - min * 60;
        return "" + min + "'" + sec + "\"";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The labels are filled from the run record loaded in the constructor.
        mDistance.setText(String.format(formatter, runRecordModel.getTotalKm()));
        paceText.setText(TimeUtils.getPace(runRecordModel.getAvgPace()));
        mTotalTime.setText(TimeUtils.getDuration((long) runRecordModel.getTotalDuration()));
        // Parses the stored start time and shows it as month, day, hour and minute; if parsing
        // fails, the stack trace is printed and the label keeps its layout text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df2 = new SimpleDateFormat("MM月dd日 HH:mm");// 设置日期格式
        try {
            Date date = df.parse(runRecordModel.getStartTime());
            String time = df2.format(date);
            tv_time_now.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // These give the line width and camera-fit height that the delayed draw reads.
        wight=dp2px(5);
        move = (int) dp2px(200);
    }


}
