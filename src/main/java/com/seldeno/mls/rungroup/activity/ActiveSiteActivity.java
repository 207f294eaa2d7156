/*
 * Lets the user pick an activity location from a map whose marker follows the camera centre, a
 * list of nearby places, and a keyword search box. A one-shot location fix centres the map,
 * records the city code and searches places within 1000 metres. Each finished pan repeats that
 * search around the new centre, and the box runs an unbounded keyword search in the city. Every
 * result refills poiItems, the list the adapter shows. Tapping a row stores its title in
 * MApplication.groupAddress and closes the screen.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.rungroup.adapter.ActiveSiteAdapter;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.AutoListView;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity acts as its own location and POI-search listener, so every search it starts reports
 * back to onPoiSearched.
 */
public class ActiveSiteActivity extends Activity implements View.OnClickListener,
        AMapLocationListener ,PoiSearch.OnPoiSearchListener{

    private List<String> data = new ArrayList<String>();
    private TopView topView;
    private ListView listview;
    private ActiveSiteAdapter activeSiteAdapter;
    private AutoListView autoListView;
    private MapView numMapView;
    private AMap numAMap;
    // 地图中心标记
    private Marker gpsMarker;

    /**
     * The option and client are created in initView and released in onDestroy.
     */
    private AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;
    private PoiSearch poiSearch;
    /**
     * Each new search replaces both query and poiSearch, and nothing here cancels an earlier
     * search, so whichever result arrives last fills the list.
     */
    private PoiSearch.Query query;
    
    private EditText editText;
    private String key;
    /**
     * Stays null until the first successful fix sets it in onLocationChanged; a search started
     * before that passes null as its region.
     */
    private String cityCode;
    
    /**
     * This is the same list instance handed to the adapter, so it is refilled in place and never
     * reassigned.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    private LinearLayout rootLayout;
    private String address;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_site);

        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("活动地点");
        // initView must run before initData, because initData attaches listeners to the list and
        // edit box that initView looks up.
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        numMapView = (MapView) findViewById(R.id.map_view);
        listview = (ListView) findViewById(R.id.listView);
        editText = (EditText) findViewById(R.id.search_edit);
        rootLayout = (LinearLayout) findViewById(R.id.layout_edit);
        // Gives initial focus to the container rather than to the search box.
        rootLayout.requestFocus();
        activeSiteAdapter = new ActiveSiteAdapter(this ,poiItems,false);
        listview.setAdapter(activeSiteAdapter);

        // MapView needs onCreate with the saved state before getMap is called; onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the rest of its lifecycle.
        numMapView.onCreate(savedInstanceState);
        if (numAMap == null) {
            numAMap = numMapView.getMap();
            numAMap.getUiSettings().setZoomControlsEnabled(false);
        }

        // Zooms in four levels from the map's starting zoom.
        numAMap.moveCamera(CameraUpdateFactory.zoomBy(4));

        BitmapDescriptor iconStart = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_map_arrow);
        // The 0.5, 0.5 anchor centres the arrow icon on its position, and the camera listener
        // keeps that position at the map centre.
        gpsMarker = numAMap.addMarker(new MarkerOptions()
                .icon(iconStart).anchor(0.5f, 0.5f));

        locationOption = new AMapLocationClientOption();

        locationClient = new AMapLocationClient(this);

        // 持续定位
        locationOption.setOnceLocation(false);

        // 设置定位模式为高精度模式
        locationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The client asks for a fix every 2000 ms with address data, but onLocationChanged stops
        // it after the first fix with error code 0, so it keeps polling only while fixes fail.
        locationOption.setInterval(2000);
        locationOption.setNeedAddress(true);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        numAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            public void onCameraChange(CameraPosition cameraPosition) {
                // Moves the marker on every camera change while the map is in motion, so it stays
                // at the centre.
                gpsMarker.setPosition(cameraPosition.target);
            }

            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Reads the final centre from the map once the camera stops, then runs a nearby
                // search around it.
                LatLng mTarget = numAMap.getCameraPosition().target;
                gpsMarker.setPosition(mTarget);
                
                query = new PoiSearch.Query("", "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                query.setPageSize(20);// 设置每页最多返回多少条poiItem
                query.setPageNum(1);// 设置查第一页
                poiSearch = new PoiSearch(ActiveSiteActivity.this, query);
                // Limits results to a 1000-metre circle around the centre, the same radius the
                // search in onLocationChanged uses.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mTarget.latitude, mTarget.longitude), 1000));
                poiSearch.setOnPoiSearchListener(ActiveSiteActivity.this);
                poiSearch.searchPOIAsyn();// 异步搜索
                
                
            }
        });
    }

    private void initData() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen title is passed back through the application-wide static field. The
                // position indexes poiItems directly because the adapter displays that same list.
                MApplication.groupAddress = poiItems.get(position).getTitle();
            	activeSiteAdapter.changeState(position);
            	finish();
            }
        });
        
        
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Reacts to the IME search action, with or without a key event, or a raw Enter key
                // that comes with a key event.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(keyEvent != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // An empty box shows a message instead of searching; text made only of
                        // spaces is not empty and is searched as typed.
                        if(!editText.getText().toString().equals("")) {
                            key = editText.getText().toString();
                            // The keyword search is limited only by the city code and sets no
                            // bound, unlike the nearby searches.
                            query = new PoiSearch.Query(key, "", cityCode);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）

                            query.setPageSize(20);// 设置每页最多返回多少条poiItem
                            query.setPageNum(1);// 设置查第一页
                            poiSearch = new PoiSearch(ActiveSiteActivity.this, query);
                            poiSearch.setOnPoiSearchListener(ActiveSiteActivity.this);
                            poiSearch.searchPOIAsyn();// 异步搜索
                            // The keyboard is hidden only once a search has started; on empty
                            // input it stays open.
                            hideInput(ActiveSiteActivity.this,editText);
                        }
                        else {
                            DialogUtil.showMessage("搜索内容不能为空");
                        }
                    }

                }
                // Returning false leaves the action to the editor's default handling as well.
                return false;
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.setCursorVisible(true);// 再次点击显示光标
                // Returning false lets the EditText's own touch handling run after the cursor is
                // shown.
                return false;
            }
        });
    }
    

 


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_img:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored, and only error code 0 counts as a usable fix.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                LatLng latLngLocationStart = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                numAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngLocationStart));
                // Stopping after the first good fix keeps later fixes from pulling the camera back
                // while the user pans.
                locationClient.stopLocation();
                // The city code stored here scopes the later camera-change and keyword searches.
                cityCode = aMapLocation.getCityCode();
                address = aMapLocation.getPoiName();
                query = new PoiSearch.Query("", "", aMapLocation.getCityCode());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                query.setPageSize(20);// 设置每页最多返回多少条poiItem
                query.setPageNum(1);// 设置查第一页
                poiSearch = new PoiSearch(this, query);
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude()), 1000));
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();// 异步搜索
            } else {
                // The code and info go only to the log, while the user sees a short message; the
                // client is not stopped, so it tries again on the next interval.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Logger.e("AmapErr", errText);
                DialogUtil.showMessage("定位失败");
            }
        }
    }




    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result or a null place list leaves the current list and display unchanged.
        if (poiResult == null || poiResult.getPois() == null) {
            return;
        }
        // The list is cleared and refilled in place because the adapter holds this exact list.
        poiItems.clear();
        poiItems.addAll(poiResult.getPois());
        activeSiteAdapter.updateVector();
        activeSiteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择地点");
        MobclickAgent.onResume(this);
        numMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        numMapView.onSaveInstanceState(outState);
    }

    /**
     * Uses the view's window token to hide the soft keyboard.
     */
    private void hideInput(Context context, View view) {//关闭键盘
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end and pause are recorded here, paired with the start and resume calls
        // in onResume.
        MobclickAgent.onPageEnd("选择地点");
        MobclickAgent.onPause(this);
        numMapView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and releases the client before the map view is destroyed.
        locationClient.stopLocation();
        locationClient.onDestroy();
        numMapView.onDestroy();
    }
}
