/*
 * Draws the track of one stored sport record on a map and shows its distance, pace, duration and
 * start time. onCreateView sets up the map view, loads the record's points by id, lays a large
 * dimming circle over the map and schedules a DRAW message 500 ms later. On DRAW, the handler fits
 * the camera to the points (getBoundaryModel) and then draws markers and speed-coloured segments
 * (mapLineModel). The later call's camera move is the one left in effect. onActivityCreated fills
 * the summary text and converts the line width and camera height from dp to pixels for the drawing
 * step. Buttons re-centre the map, show or hide the kilometre markers, and switch a privacy mode
 * that covers the map.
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
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.run.model.AMapLocationModel;
import com.seldeno.mls.run.model.RunTrajectoryModel;
import com.seldeno.mls.run.util.Helper;
import com.seldeno.mls.run.util.ScreenUtils;
import com.seldeno.mls.utils.MapLineColorUtil;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CustomFontTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class LocalMapFragment extends Fragment {
    private View tracklayoutView;

    private CustomFontTextView mDistance;
    private CustomFontTextView mTotalTime;
    private LinearLayout ll_track;
    private LinearLayout ll_time;
    private TextView tv_time_now;
    private ImageView km_xianshi;
    private ImageView km_buxianshi;
    private ImageView dingwei;
    private ImageView yinsi_xianshi;
    private ImageView yinsi_buxianshi;//隐私模式切换
    private CustomFontTextView paceText;
    /**
     * A circle of 3,000,000 m radius around the first camera target. It tints the whole visible
     * map, and privacy mode repaints its fill.
     */
    private Circle circleMap;
    private int widthScreen;
    private GroundOverlay getGroundoverlay;
    private boolean isReady = false;
    private double longgitude = 0;
    private double latitude = 0;
    private double elonggitude = 0;
    private double elatitude = 0;
    private TextView km;
    /**
     * Number for the next kilometre label; DRAW resets it to 1 so labels restart at 1.
     */
    private int kmNum = 1;
    /**
     * True while the kilometre markers are hidden.
     */
    private boolean isNum = false;
    private Marker kmMarker;
    private ArrayList<Marker> kmMarkerList = new ArrayList<>();
    private ArrayList<RunTrajectoryModel> trajectories = new ArrayList<>();
    private static final int DRAW = 1;
    /**
     * The handler uses the Looper of the thread that constructs the fragment, so DRAW runs on that
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DRAW:
                    // Resetting here makes a redraw number its labels from 1 and treat the markers
                    // as visible.
                    kmNum = 1;
                    isNum = false;
                    getBoundaryModel();
                    mapLineModel();
                    break;
            }
        }
    };

    /**
     * For the system, which rebuilds the fragment this way when its activity is recreated; the
     * record id then comes back from the arguments in onCreate.
     */
    public LocalMapFragment() {
        this(MApplication.getInstance(), 0);
    }

    /**
     * The context kept here is later used to build the kilometre label views.
     */
    public LocalMapFragment(Context context, long id) {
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
        // Runs before onCreateView, which loads the points with this id.
        id = getArguments().getLong("id");
    }

    private Context context;

    private String formatter;

    private long id;
    BitmapDescriptor iconKm;
    private ArrayList<AMapLocationModel> aMapLocations;
    LatLngBounds bounds;
    LatLngBounds nomapbounds;
    /**
     * Every lifecycle callback below forwards to this view, which the map view needs in order to
     * manage its own rendering state.
     */
    private MapView numMapView;
    /**
     * True while privacy mode covers the map.
     */
    private boolean isNoMap = false;
    private AMap numAMap;
    private Polyline polyline;
    private List<SportsPoint> sportsPoints;

    protected ArrayList<AMapLocation> locations;
    protected AMapLocation locationTopLeft;
    protected AMapLocation locationBottomRight;

    protected float maxDistance;
    /**
     * Despite the names, top and left hold the maximum and minimum latitude, while right and
     * bottom hold the maximum and minimum longitude.
     */
    protected double topBoundary, leftBoundary, rightBoundary, bottomBoundary;
    protected Helper helper;
    protected ArrayList<Integer> stops;
    /**
     * Both are in pixels and set in onActivityCreated: wight is the segment width from 5 dp, and
     * move is the height passed when fitting the track from 200 dp.
     */
    private float wight = 0;
    private int move = 0;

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
        yinsi_buxianshi= (ImageView) tracklayoutView.findViewById(R.id.yinsi_xianshi);
        paceText = (CustomFontTextView) tracklayoutView.findViewById(R.id.meta_total_pace);
        // Makes the time and track panels partly transparent over the map.
        ll_time.setAlpha(Float.parseFloat("0.6"));
        ll_track.setAlpha(Float.parseFloat("0.8"));
        numMapView = (MapView) tracklayoutView.findViewById(R.id.nonum_gmapsView);
        // The map view must receive onCreate with the saved state before its map is used.
        numMapView.onCreate(savedInstanceState);
        widthScreen = ScreenUtils.getScreenWidth(getActivity());
        // The map is obtained only once, starting at zoom 18 with zoom buttons hidden.
        if (numAMap == null) {
            numAMap = numMapView.getMap();
            numAMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            numAMap.getUiSettings().setZoomControlsEnabled(false);
        }
        LatLng mTarget = numAMap.getCameraPosition().target;

        // zIndex 9 keeps this circle below the track segments (zIndex 10), so the route stays
        // visible above the tint.
        circleMap =  numAMap.addCircle(new CircleOptions()
                .center(mTarget)
                .fillColor(Color.parseColor("#3f000000"))
                .radius(3000000).strokeWidth(0).zIndex(9));
        // Loaded here so the delayed DRAW finds the points ready.
        sportsPoints = SportsPoint.getRecordPoint(id);
        Logger.i("reocrdId", id + ":" + sportsPoints.size() + "");

        // Drawing is deferred 500 ms, after onActivityCreated has set wight and move. onDestroy
        // removes the message if it is still pending.
        handler.postDelayed(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.what = DRAW;
                handler.sendMessage(msg);
            }
        }, 500);

        // Re-fits the camera to the track bounds.
        dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBoundaryModel();
            }
        });
        // Flips the hidden state, swaps the icon, and sets visibility on each marker in the
        // current list.
        km_buxianshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNum) {
                    km_buxianshi.setImageResource(R.drawable.km_xianshi);
                    isNum = false;
                    for(int i = 0;i<kmMarkerList.size();i++){
                        kmMarkerList.get(i).setVisible(true);
                    }
                } else {
                    km_buxianshi.setImageResource(R.drawable.km_buxianshi);
                    isNum = true;
                    for(int i = 0;i<kmMarkerList.size();i++){
                        kmMarkerList.get(i).setVisible(false);
                    }

                }
            }
        });
        // Privacy on repaints the circle an opaque gray, hiding the map below it; privacy off
        // restores the translucent tint and sets the map view visible.
        yinsi_buxianshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNoMap) {
                    circleMap.setFillColor(Color.parseColor("#3f000000"));
                    numMapView.setVisibility(View.VISIBLE);
                    yinsi_buxianshi.setImageResource(R.drawable.yinsi_xianshi);
                    isNoMap = false;
                } else {
                    isNoMap = true;
                    yinsi_buxianshi.setImageResource(R.drawable.yinsi_buxianshi);
                    circleMap.setFillColor(Color.parseColor("#dddddd"));
                }

            }
        });
        return tracklayoutView;
    }

    /**
     * Needs at least two points. It adds start and end markers, finds the speed range, then walks
     * consecutive point pairs, recording trajectory entries, kilometre markers and coloured
     * segments. Finally it fits the camera to all points.
     */
    private void mapLineModel() {
        trajectories.clear();
        kmMarkerList =  new ArrayList<>();
        BitmapDescriptor iconStart = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_start);
        BitmapDescriptor iconEnd = BitmapDescriptorFactory.fromResource(R.drawable.ic_point_end);
        if (sportsPoints != null && sportsPoints.size() >= 2) {
             LatLng latLngLocationStart = new LatLng(sportsPoints.get(0).latitude, sportsPoints.get(0).longitude);
             LatLng latLngLocationEnd = new LatLng(sportsPoints.get(sportsPoints.size() - 1).latitude, sportsPoints.get(sportsPoints.size() - 1).longitude);
            numAMap.addMarker(new MarkerOptions().icon(iconStart).position(latLngLocationStart).perspective(true));
            numAMap.addMarker(new MarkerOptions().icon(iconEnd).position(latLngLocationEnd).perspective(true));
            // The minimum and maximum speeds of this run bound the colour scale given to getRGB,
            // so colours are relative to this run alone.
            double max = sportsPoints.get(0).speed;
            double min = sportsPoints.get(0).speed;
            for (int i = 1; i < sportsPoints.size(); i++) {
                if (max < sportsPoints.get(i).speed) {
                    max = sportsPoints.get(i).speed;
                }
                if (min > sportsPoints.get(i).speed) {
                    min = sportsPoints.get(i).speed;
                }
            }
            LatLngBounds.Builder buider = new LatLngBounds.Builder();

            // The loop stops at the next-to-last point so that i + 1 is always valid. The last
            // point is therefore added to the bounds only at the end.
            for (int i = 0; i < sportsPoints.size() - 1; i++) {
                RunTrajectoryModel runTrajectoryModel = new RunTrajectoryModel();
                runTrajectoryModel.setPace(sportsPoints.get(i).speed);
                runTrajectoryModel.setIsRun(sportsPoints.get(i).pointValid == 1);
                runTrajectoryModel.setLatitude(sportsPoints.get(i).latitude);
                runTrajectoryModel.setLongitude(sportsPoints.get(i).longitude);
                trajectories.add(runTrajectoryModel);
                LatLng latlng1 =new LatLng(sportsPoints.get(i).latitude,sportsPoints.get(i).longitude);
                LatLng latlng2 =new LatLng(sportsPoints.get(i+1).latitude,sportsPoints.get(i+1).longitude);

                buider.include(latlng1);
                List<Integer> colors = new ArrayList<>();
                colors.add(MapLineColorUtil.getRGB(max, min, sportsPoints.get(i).speed));
                colors.add(MapLineColorUtil.getRGB(max, min, sportsPoints.get(i+1).speed));
                // Each point flagged isKM gets a numbered label. The label view is rendered to a
                // bitmap because marker icons take bitmaps.
                if (sportsPoints.get(i).isKM == 1) {
                    km = new TextView(context);
                    km.setBackgroundResource(R.drawable.ic_km_text);
                    km.setTextColor(Color.WHITE);
                    km.setGravity(Gravity.CENTER);
                    km.setText(kmNum + "");
                    Bitmap bitmap = ViewUtil.convertViewToBitmap(km);

                    kmMarker = numAMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, 0.5f).title("1").perspective(true));
                    LatLng latLngKm =new LatLng(sportsPoints.get(i).latitude,sportsPoints.get(i).longitude);
                    kmMarker.setPosition(latLngKm);
                    kmNum++;
                    kmMarkerList.add(kmMarker);
                }
               // A segment is drawn only when both of its points are valid, so invalid points
               // leave gaps in the line.
               if(sportsPoints.get(i).pointValid == 1&&sportsPoints.get(i+1).pointValid == 1) {
                    numAMap.addPolyline(new PolylineOptions()
                            .useGradient(true)
                            .add(latlng1, latlng2)
                            .width(wight)
                            .colorValues(colors)
                            .useGradient(true)
                            .zIndex(10)).setGeodesic(true);
                }

            }
            buider.include(latLngLocationStart).include(latLngLocationEnd);

            // Fits the bounds into a box the screen width wide and move pixels high, with 50 px
            // padding.
            numAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buider.build(), widthScreen, move, 50));

            numAMap.getCameraPosition();
        }
    }



    /**
     * Adds 0.5 so a later int cast rounds, e.g. 200 dp at density 3 gives 600.5, which casts to
     * 600.
     */
    private float dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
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
        // Drops any pending DRAW so it cannot run after the map is destroyed.
        handler.removeCallbacksAndMessages(null);
        numMapView.onDestroy();

    }



    /**
     * Builds the bounding box of all points, widened by 0.003° to the north and east. For example,
     * latitudes 30.000–30.010 and longitudes 120.000–120.020 yield corners reaching 30.013 and
     * 120.023, fitted with 5 px padding. It returns early when there are no points.
     */
    protected void getBoundaryModel() {
        if (sportsPoints == null || sportsPoints.isEmpty()) {
            return;
        }

        // Both extremes start from the first point, so the loop only ever widens the box.
        topBoundary =leftBoundary= sportsPoints.get(0).latitude;
        rightBoundary=bottomBoundary=sportsPoints.get(0).longitude;

        for (int i = 0; i < sportsPoints.size(); i++) {
            if(leftBoundary> sportsPoints.get(i).latitude){
                leftBoundary=sportsPoints.get(i).latitude;
            }
            if(bottomBoundary> sportsPoints.get(i).longitude){
                bottomBoundary=sportsPoints.get(i).longitude;
            }
            if(topBoundary< sportsPoints.get(i).latitude){
                topBoundary=sportsPoints.get(i).latitude;
            }
            if(rightBoundary< sportsPoints.get(i).longitude){
                rightBoundary=sportsPoints.get(i).longitude;
            }
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        bounds  = builder.include(new LatLng(leftBoundary, bottomBoundary+0.003))
                .include(new LatLng(topBoundary+0.003, bottomBoundary))
                .include(new LatLng(leftBoundary, rightBoundary+0.003))
                .include(new LatLng(topBoundary+0.003, rightBoundary)).build();
        numAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
    }



    /**
     * Splits milliseconds into minutes and leftover seconds, e.g. 65,000 gives 1'5".
     */
    public String getPace(long between) {
        long minute = between / 60000;
        long second = (between / 1000) - (minute) * 60;
        return minute + "'" + second + "\"";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // update() runs before the dp conversions and relies on the views bound in onCreateView.
        update();
        wight= dp2px(5);
        move= (int) dp2px(200);
    }

    public void update() {
        SportRecord sportRecord = SportRecord.getRecordDetail(id);
        mDistance.setText(String.format(formatter, sportRecord.distance / 1000.0));// km
        // Pace is minutes per km, e.g. 1,500,000 ms over 5000 m gives 25 / 5 = 5.0.
        paceText.setText(TimeUtils.getPace((sportRecord.duration / 1000.0 / 60.0) / (sportRecord.distance / 1000.0)));
        mTotalTime.setText(TimeUtils.getDuration((long)(sportRecord.duration/ 1000.0) ));
        // startTime is read as epoch milliseconds and shown as month, day, hour and minute in the
        // default locale.
        DateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        Date date = new Date(sportRecord.startTime);
        String startTime = format.format(date);
        tv_time_now.setText(startTime);
    }

}
