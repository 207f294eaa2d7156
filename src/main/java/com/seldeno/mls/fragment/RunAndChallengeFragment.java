/*
 * Runs a screen that pages between a run start page and a challenge-plan result page, and uploads
 * locally stored runs to the server. onActivityCreated builds the two-page pager and wires the
 * record-list and share buttons. It also registers a broadcast receiver that can switch pages or
 * toggle the share button. Selecting page 1 reads MApplication.planObj to fill the share data used
 * by the share popup. checkData walks the user's records and calls upload for each unsent one.
 * upload and getKmPace rebuild the shared fields (kmPoint, distances, paceModels) and
 * MApplication.locations from a record's points, so each call discards the previous record's data.
 */
package com.seldeno.mls.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.remote.Http;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.run.activity.RunRecordLocalActivity;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.dao.SportsPoint;
import com.seldeno.mls.run.model.CurrentPlanModel;
import com.seldeno.mls.run.model.HasJoinedModel;
import com.seldeno.mls.run.model.RunPaceModel;
import com.seldeno.mls.run.model.RunTrajectoryModel;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.ShareChallengePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunAndChallengeFragment extends Fragment {
    private List<SportRecord> sportRecords;
    private SkipReceiver skipReceiver;
    private View view;
    ArrayList<Fragment> arrayList;
    private PlanStartFragment planStartFragment;
    private PlanResultFragment planResultFragment;
    private ViewPager viewPager;
    private ShareChallengePopupWindow shareChallengePopupWindow;
    private ImageView pointView;
    private TextView huyuWebView;
    private TextView bufu;
    private TextView titleText;
    private HasJoinedModel hasJoinedModel;
    private String shareUrl;
    private String shareDescription;
    private String shareImageUrl;
    private String shareTitle;
    // 每隔1公里的点
    private ArrayList<SportsPoint> kmPoint;
    // 每公里的配速记录
    ArrayList<RunPaceModel> paceModels;
    /**
     * Points of the record most recently loaded by upload or getKmPace, in the order
     * SportsPoint.getRecordPoint returns them.
     */
    List<SportsPoint> sportsPoints;
    private static final int INVITE = 1;// 邀请
    public static final double K = 1.036; // 卡路里计算常量
    /**
     * Slowest and fastest per-kilometre values found by getData; upload keeps its own local min
     * and max instead and never writes these fields.
     */
    private long max;
    private long min;
    private ArrayList<Double> distances;
    /**
     * Share content built from the current plan when page 1 is selected or an INVITE message
     * arrives; the share button passes whatever it holds at click time.
     */
    private EventModel eventModel;
    private ArrayList<AMapLocation> kmlocations = new ArrayList<>();
    /**
     * JSON body built by upload and read later by the upload thread.
     */
    String dataJson;
    public boolean type; // 是否是挑战跑步true是，false不是
    String dataString;
    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment. On INVITE it fills the share fields from hasJoinedModel the same
     * way page selection does for a joined activity; nothing happens while hasJoinedModel is null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INVITE:
                    if (hasJoinedModel != null) {
                        // Without an activity there is nothing to share, so the share button is
                        // hidden but keeps its layout space (INVISIBLE rather than GONE).
                        if (hasJoinedModel.getActivity() == null) {
                            bufu.setVisibility(View.INVISIBLE);
                        } else {
                            bufu.setVisibility(View.VISIBLE);
                            huyuWebView.setVisibility(View.GONE);
                            shareUrl = hasJoinedModel.getActivity().getShareUrl();
                            shareDescription = hasJoinedModel.getActivity().getShareDescription();
                            shareImageUrl = hasJoinedModel.getActivity().getShareImageUrl();
                            shareTitle = hasJoinedModel.getActivity().getShareTitle();
                            eventModel = new EventModel();
                            eventModel.setShareUrl(shareUrl);
                            eventModel.setShareDescription(shareDescription);
                            eventModel.setShareTitle(shareTitle);
                            eventModel.setLogoImageUrl(shareImageUrl);
                        }
                    }
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The root is kept in the view field because onActivityCreated looks up children through
        // it and the share popup anchors on it later.
        view = inflater.inflate(R.layout.fragment_to_participate, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both pages are created here and held by arrayList, which the adapter reads directly;
        // page 0 is the start page and page 1 the result page, and the page listener and receiver
        // rely on that order.
        arrayList = new ArrayList<>();
        planStartFragment = new PlanStartFragment();
        planResultFragment = new PlanResultFragment();
        viewPager = (ViewPager) view.findViewById(R.id.item_climbing);
        pointView = (ImageView) view.findViewById(R.id.item_calorie);
        huyuWebView = (TextView) view.findViewById(R.id.bupin);
        bufu = (TextView) view.findViewById(R.id.bufu);
        titleText = (TextView) view.findViewById(R.id.willStart);

        arrayList.add(planStartFragment);
        arrayList.add(planResultFragment);
        // getChildFragmentManager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), arrayList));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the record-list link and removes the share button; page 1 hides the
                // link and decides the share button from the plan data below.
                if (position == 0) {
                    pointView.setImageResource(R.drawable.ic_point_left);
                    huyuWebView.setVisibility(View.VISIBLE);
                    bufu.setVisibility(View.GONE);
                    titleText.setText("跑步");
                    MobclickAgent.onEvent(getActivity(), "run_home"); // 埋点
                } else {
                    // When MApplication.planObj is null, neither branch below runs and the share
                    // button keeps whatever visibility it had before.
                    pointView.setImageResource(R.drawable.ic_point_right);
                    huyuWebView.setVisibility(View.GONE);
                    titleText.setText("挑战跑步计划");
                    MobclickAgent.onEvent(getActivity(), "plan_home"); // 埋点

                    // 有数据
                    if (MApplication.planObj != null) {
                        // 已报名的活动数据
                        if (!PreferencesUtils.getBoolean(getActivity(), "isOldData", false)) {
                            // With isOldData false, planObj is cast to HasJoinedModel (a joined
                            // activity); with it true, to CurrentPlanModel from the plan history.
                            // A stored object of the other type makes the cast throw
                            // ClassCastException.
                            hasJoinedModel = (HasJoinedModel) MApplication.planObj;
                            if (hasJoinedModel.getActivity() == null) {
                                bufu.setVisibility(View.INVISIBLE);
                            } else {
                                bufu.setVisibility(View.VISIBLE);
                                huyuWebView.setVisibility(View.GONE);
                                shareUrl = hasJoinedModel.getActivity().getShareUrl();
                                shareDescription = hasJoinedModel.getActivity().getShareDescription();
                                shareImageUrl = hasJoinedModel.getActivity().getShareImageUrl();
                                shareTitle = hasJoinedModel.getActivity().getShareTitle();
                                eventModel = new EventModel();
                                eventModel.setShareUrl(shareUrl);
                                eventModel.setShareDescription(shareDescription);
                                eventModel.setShareTitle(shareTitle);
                                eventModel.setLogoImageUrl(shareImageUrl);
                            }
                        } else {
                            // 历史计划返回的数据
                            CurrentPlanModel planDetailModel = (CurrentPlanModel) MApplication.planObj;
                            // Same rule as the joined-activity case, but the share fields come
                            // from getPlan().
                            if ((planDetailModel).getPlan() == null) {
                                bufu.setVisibility(View.INVISIBLE);
                            } else {
                                bufu.setVisibility(View.VISIBLE);
                                huyuWebView.setVisibility(View.GONE);
                                shareUrl = planDetailModel.getPlan().getShareUrl();
                                shareDescription = planDetailModel.getPlan().getShareDescription();
                                shareImageUrl = planDetailModel.getPlan().getShareImageUrl();
                                shareTitle = planDetailModel.getPlan().getShareTitle();
                                eventModel = new EventModel();
                                eventModel.setShareUrl(shareUrl);
                                eventModel.setShareDescription(shareDescription);
                                eventModel.setShareTitle(shareTitle);
                                eventModel.setLogoImageUrl(shareImageUrl);

                            }
                        }
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens the local run record list.
        huyuWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RunRecordLocalActivity.class);
                ViewUtil.startActivity(getActivity(), intent);
            }
        });
        // The popup anchors on the fragment's root view (the outer view field, not the clicked
        // button) and shares the eventModel held at click time, which stays null until page 1 or
        // an INVITE message has found share data.
        bufu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecords(view, eventModel);
            }
        });
        // Registered against the host activity here and unregistered in onDestroy; the receiver
        // touches viewPager and bufu, so it is registered only after they are looked up above.
        skipReceiver = new SkipReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.seldeno.skipfragment");
        getActivity().registerReceiver(skipReceiver, filter);

    }

    /**
     * Builds a new popup on each call. Two of the four handled ids share eventModel to WeChat
     * friends or WeChat Moments; the other two do nothing. Every click, including ids not in the
     * switch, dismisses the popup.
     */
    private void shareRecords(View view, final EventModel eventModel) {
        shareChallengePopupWindow = new ShareChallengePopupWindow(getActivity(), new CallBackPostDetailListener() {
            @Override
            public void onclick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.textView27:
                        break;
                    case R.id.player_num_text:
                        ShareUtil.showShare(getContext(), eventModel, Wechat.NAME);
                        break;
                    case R.id.data_add_layout:
                        ShareUtil.showShare(getActivity(), eventModel, WechatMoments.NAME);
                        break;
                    case R.id.imageView19:
                        break;
                }
                shareChallengePopupWindow.dismiss();
            }
        });
        shareChallengePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Reads the user's local records; only those whose isUpload is 0 are sent. type is set from
     * isRunplan before each upload, and it ends with the value from the last record sent.
     */
    public void checkData() {
        // Long.valueOf throws NumberFormatException if the stored user_id is missing or not
        // numeric, so a stored numeric user_id is a precondition.
        sportRecords = SportRecord.getUserRecords(Long
                .valueOf(PreferencesUtils.getString(getActivity(), "user_id")));
        for (int i = 0; i < sportRecords.size(); i++) {
            SportRecord sportRecord = sportRecords.get(i);
            // Records with isUpload == 1 are skipped; the flag is set to 1 only in post's callback
            // after the server reports success.
            if (sportRecord.isUpload == 0) {
                if (sportRecord.isRunplan == 1) {
                    type = true;
                } else {
                    type = false;
                }
                // Each call starts its own upload thread, so checkData returns before any result
                // arrives.
                upload(sportRecord, this.type);
            }
        }
    }

    /**
     * Turns one record's stored points into a trajectory, per-kilometre paces and summary figures,
     * packs them into dataJson and posts them from a new thread.
     */
    public void upload(final SportRecord sportRecord, boolean type) {
        // These locals shadow the min and max fields, so the pace loop below leaves the fields
        // untouched.
        long min = 0, max = 0;
        MApplication.locations.clear(); // 清空保存轨迹定位点坐标的集合
        // The shared lists are replaced, not cleared, so a list reference handed out earlier (for
        // example by getKmPace) keeps its old contents.
        distances = new ArrayList<Double>();
        paceModels = new ArrayList<>();
        kmPoint = new ArrayList<>();
        sportsPoints = SportsPoint.getRecordPoint(sportRecord.getId());
        SportsPoint lastSportsPoint = null;
        // 用于处理每隔一公里的坐标点
        int flag = 1;
        double distance = 0;// 总里程
        // 遍历数据
        for (int i = 0; i < sportsPoints.size(); i++) {
            SportsPoint sportsPoint = sportsPoints.get(i);
            // The first point has no predecessor, so it is added to kmPoint as the start marker
            // without a distance. After that, each point flagged isKM == 1 adds itself to kmPoint
            // and its stored cumulative distance to distances, keeping kmPoint[j] paired with
            // distances[j - 1].
            if (lastSportsPoint != null) {
                LatLng startLatlng = new LatLng(lastSportsPoint.latitude, lastSportsPoint.longitude);
                LatLng endLatlng = new LatLng(sportsPoint.latitude, sportsPoint.longitude);
                distance += AMapUtils.calculateLineDistance(startLatlng, endLatlng);
                if (sportsPoint.isKM == 1) {
                    kmPoint.add(sportsPoint);
                    distances.add(sportsPoint.distance);
                    flag++;
                }
            } else {
                kmPoint.add(sportsPoint);
            }
            lastSportsPoint = sportsPoint;
            RunTrajectoryModel trajectoryModel = new RunTrajectoryModel();
            // Every point becomes a trajectory entry, marker or not; only isKM and pointValid
            // values of 0 map to false.
            trajectoryModel.setIsKmPoint(sportsPoints.get(i).isKM != 0 ? true : false);
            trajectoryModel.setLongitude(sportsPoints.get(i).longitude);
            trajectoryModel.setLatitude(sportsPoints.get(i).latitude);
            trajectoryModel.setIsRun(sportsPoints.get(i).pointValid != 0 ? true : false);
            // Point pace is 1000 / (speed * 60); a speed of 5 gives 1000 / 300.
            trajectoryModel.setPace(1000 / (sportsPoints.get(i).speed * 60));
            MApplication.locations.add(trajectoryModel);
        }
        // At least one kilometre marker beyond the start point is needed to form a pace.
        if (kmPoint.size() > 1) {
            for (int j = 1; j < kmPoint.size(); j++) {
                double dis = distances.get(j - 1);
                SportsPoint location = kmPoint.get(j);
                SportsPoint location1 = kmPoint.get(j - 1);
                LatLng endLatlng2 = new LatLng(location1.latitude, location1.longitude);
                LatLng endLatlng1 = new LatLng(location.latitude, location.longitude);
                long l;
                // The first segment runs from the start point, so its distance is the cumulative
                // value itself; later segments subtract the previous cumulative distance. Example:
                // times 0, 300000, 606000 with distances 1000 and 2010 give 300000 / 1000 = 300
                // and 306000 / 1010 = 302 after truncation, stored as paces 5.0 and about 5.03.
                if (j == 1) {
                    l = (long) ((location.currentTime - location1.currentTime) / dis);
                } else {
                    l = (long) ((location.currentTime - location1.currentTime) / (dis - distances.get(j - 2)));
                }

                Logger.e("pace", l + ":" + location.currentTime);
                RunPaceModel runPaceModel = new RunPaceModel();
                runPaceModel.setKm(j);
                runPaceModel.setPace((float) l / 60);
                paceModels.add(runPaceModel);
                // The first pace seeds both bounds; after that min keeps the smallest value and
                // max the largest, so min feeds fastPace. A first value of exactly 0 leaves both
                // at 0, and the next segment seeds them again.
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
        // sportRecord.distance is divided by 1000 to give totalKm; for example 5000 gives 5.0.
        float totalDistance = (float) sportRecord.distance / 1000; // 总里程
        long duration = (long) sportRecord.duration; // 总时长
        // totalDuration is the record duration divided by 1000; 1,530,000 gives 1530.
        long totalDuration = duration / 1000;
        float fastPace = (float) min / 60;
        float slowPace = (float) max / 60;
        // duration / 60 / 1000 is integer division on a long, so the minutes are truncated before
        // dividing by distance: 1,530,000 gives 25 (not 25.5), and over 5.0 km avgPace is 5.0.
        float avgPace = (float) (duration / 60 / 1000) / totalDistance;
        long startTimeLong = sportRecord.startTime;
        long endTimeLong = sportRecord.endTime;
        Date startdate = new Date(startTimeLong);
        Date enddate = new Date(endTimeLong);
        // Without an explicit zone, both times are formatted in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = simpleDateFormat.format(startdate);
        String endTime = simpleDateFormat.format(enddate);
        // If any put throws, the empty catch leaves detail with only the keys put before the
        // failing one.
        JSONObject detail = new JSONObject();
        try {
            // A null user_weight is read as 0; a value that is not a number throws
            // NumberFormatException, which this catch does not handle.
            float weight = Float.parseFloat(PreferencesUtils.getString(getActivity(), "user_weight") == null ? "0"
                    : PreferencesUtils.getString(getActivity(), "user_weight"));
            // With no weight, calories are 60 per km; otherwise K * weight per km, so 70 and 5.0
            // km give 1.036 * 70 * 5.0 = 362.6.
            detail.put("calorie", (weight == 0 ? 60 : K * weight) * totalDistance);// 消耗卡路里
            detail.put("duration", duration / 1000);
            detail.put("km", totalDistance);
            detail.put("climbingValue", sportRecord.altitude);
            // Heart rate and the step fields are always sent as 0.
            detail.put("heartRate", 0);
            // Kilometres per hour: 5.0 km over a duration of 1,800,000 is 5.0 / 0.5 = 10.0.
            detail.put("hourSpeed", (float) (totalDistance / (duration / 1000.0 / 60.0 / 60)));// 时速
            detail.put("pace", avgPace);
            detail.put("stepNumber", 0);
            detail.put("stride", 0);
            detail.put("stepFrequency", 0);
        } catch (JSONException e) {

        }

        // paceJson and trajectoryJson return null on a JSONException, and putting a null value
        // into a JSONObject removes that key, so the payload then omits paces or trajectories
        // instead of failing.
        JSONArray paces = paceJson(paceModels);
        JSONArray trajectories = trajectoryJson(MApplication.locations);
        dataJson = packedData(totalDistance, totalDuration, fastPace, slowPace, avgPace, startTime, endTime, detail, paces,
                trajectories);

        // The request runs off the main thread. The thread reads the dataJson field when it runs,
        // and post returns before the server answers, so the logged response does not carry the
        // result.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // getResources needs the fragment to still be attached when the thread runs.
                String response = post(getResources().getString(R.string.host) + ApiUrl.CREATERECORDS, dataJson, sportRecord, true);
                Logger.i("response", response);
            }
        }.start();

    }

    /**
     * 拼接成服务器所要json数据
     */
    private String packedData(float totalDistance, long totalDuration, float fastPace, float slowPace, float avgPace,
            String startTime, String endTime, JSONObject detail, JSONArray paces, JSONArray trajectories) {
        // The top-level keys hold the summary figures, with detail and the two arrays nested as
        // JSON; a JSONException from any put leaves only the keys put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("totalKm", totalDistance);
            jsonObject.put("totalDuration", totalDuration);
            jsonObject.put("fastPace", fastPace);
            jsonObject.put("avgPace", avgPace);
            jsonObject.put("startTime", startTime);
            jsonObject.put("slowPace", slowPace);
            jsonObject.put("endTime", endTime);
            jsonObject.put("detail", detail);
            jsonObject.put("paces", paces);
            jsonObject.put("trajectories", trajectories);
        } catch (JSONException e) {
        }
        Logger.i("detail", detail.toString());
        return jsonObject.toString();
    }

    /**
     * 获得配速集合的json
     */
    public JSONArray paceJson(ArrayList<RunPaceModel> paces) {
        // One object per kilometre in list order, with km numbered from 1 as set in upload or
        // getData.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < paces.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("km", paces.get(i).getKm());
                object.put("pace", paces.get(i).getPace());
                jsonArray.put(object);
            }
            Logger.i("aaaaa", jsonArray.toString());
        } catch (JSONException e) {
            // Any failure discards the whole array rather than returning a partial one.
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * 获得轨迹集合的json
     */
    public JSONArray trajectoryJson(ArrayList<RunTrajectoryModel> trajectories) {
        // Entries are converted in order, so the trajectory order matches the point order read
        // from storage.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < trajectories.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("isKmPoint", trajectories.get(i).isKmPoint());
                object.put("pace", trajectories.get(i).getPace());
                object.put("isRun", trajectories.get(i).isRun());
                object.put("longitude", trajectories.get(i).getLongitude());
                object.put("latitude", trajectories.get(i).getLatitude());
                jsonArray.put(object);
            }
        } catch (JSONException e) {
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Computes per-kilometre paces from the kmPoint and distances left by getKmPace, appending to
     * paceModels and updating the min and max fields. It uses the same segment rule as the loop in
     * upload; calling it twice without rebuilding the lists appends the paces again.
     */
    public void getData() {
        for (int j = 1; j < kmPoint.size(); j++) {
            double dis = distances.get(j - 1);
            SportsPoint location = kmPoint.get(j);
            SportsPoint location1 = kmPoint.get(j - 1);
            LatLng endLatlng2 = new LatLng(location1.latitude, location1.longitude);
            LatLng endLatlng1 = new LatLng(location.latitude, location.longitude);
            long l;
            if (j == 1) {
                l = (long) ((location.currentTime - location1.currentTime) / dis);
            } else {
                l = (long) ((location.currentTime - location1.currentTime) / (dis - distances.get(j - 2)));
            }

            Logger.e("pace", l + ":" + location.currentTime);
            RunPaceModel runPaceModel = new RunPaceModel();
            runPaceModel.setKm(j);
            runPaceModel.setPace((float) l / 60);
            paceModels.add(runPaceModel);
            // getKmPace does not reset the min and max fields, so after the first call they carry
            // over and bound paces across every getKmPace call so far.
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

    /**
     * Rebuilds the same point, distance and trajectory state as upload and fills paceModels
     * through getData, but sends nothing. It returns kmPoint, whose first entry is the start point
     * and whose remaining entries are kilometre markers.
     */
    public ArrayList<SportsPoint> getKmPace(SportRecord sportRecord) {
        MApplication.locations.clear(); // 清空保存轨迹定位点坐标的集合
        distances = new ArrayList<Double>();
        paceModels = new ArrayList<>();
        kmPoint = new ArrayList<>();
        sportsPoints = SportsPoint.getRecordPoint(sportRecord.getId());
        SportsPoint lastSportsPoint = null;
        // 用于处理每隔一公里的坐标点
        int flag = 1;
        double distance = 0;// 总里程
        // 遍历数据
        for (int i = 0; i < sportsPoints.size(); i++) {
            SportsPoint sportsPoint = sportsPoints.get(i);
            if (lastSportsPoint != null) {
                LatLng startLatlng = new LatLng(lastSportsPoint.latitude, lastSportsPoint.longitude);
                LatLng endLatlng = new LatLng(sportsPoint.latitude, sportsPoint.longitude);
                distance += AMapUtils.calculateLineDistance(startLatlng, endLatlng);
                if (sportsPoint.isKM == 1) {
                    kmPoint.add(sportsPoint);
                    distances.add(sportsPoint.distance);
                    flag++;
                }
            } else {
                kmPoint.add(sportsPoint);
            }
            lastSportsPoint = sportsPoint;
            RunTrajectoryModel trajectoryModel = new RunTrajectoryModel();
            trajectoryModel.setIsKmPoint(sportsPoints.get(i).isKM != 0 ? true : false);
            trajectoryModel.setLongitude(sportsPoints.get(i).longitude);
            trajectoryModel.setLatitude(sportsPoints.get(i).latitude);
            trajectoryModel.setIsRun(sportsPoints.get(i).pointValid != 0 ? true : false);
            trajectoryModel.setPace(1000 / (sportsPoints.get(i).speed * 60));
            MApplication.locations.add(trajectoryModel);
        }
        // getData is skipped when only the start point exists, leaving paceModels empty.
        if (kmPoint.size() > 1) {
            getData();
        }
        return kmPoint;
    }

    /**
     * Sends the token, the attendRunTZ flag and the JSON as request parameters, with
     * encodeParamsInUrl(false). The done callback saves isUpload as 1 when the response's success
     * is true and as 0 otherwise, including when the key is missing, since optBoolean then yields
     * false.
     */
    public String post(String url, String json, final SportRecord sportRecord, boolean isMine) {
        Http.instance().post(url).param("t", MApplication.getInstance().getApiToken())
                .param("attendRunTZ", String.valueOf(isMine)).param("data", json).encodeParamsInUrl(false).run()
                .done(new ICallback() {
            @Override
            public void call(Arguments arg) {
                JSONObject result = (JSONObject) arg.get(0);
                boolean success = result.optBoolean("success");
                if (success) {
                    sportRecord.isUpload = 1;
                    sportRecord.save();
                } else {
                    sportRecord.isUpload = 0;
                    sportRecord.save();
                }
            }
        });
        return "";
    }

    /**
     * Flags 1 and 2 change the share button only while page 1 is showing. Every other value,
     * including 4 and a missing extra (read as 0), moves the pager to page 1; when it is not
     * already there, this also fires onPageSelected and its share-button logic.
     */
    public class SkipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish_flag为1时显示邀请按钮，为2时隐藏，其余情况跳转到第二项
            int finish_flag = intent.getIntExtra("flag", 0);

            if (finish_flag == 1) {
                if (viewPager.getCurrentItem() == 1) {
                    bufu.setVisibility(View.VISIBLE);
                }
            } else if (finish_flag == 2) {
                if (viewPager.getCurrentItem() == 1) {
                    bufu.setVisibility(View.GONE);
                }
            } else if (finish_flag == 4) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; unregisterReceiver throws
        // IllegalArgumentException if the receiver was never registered.
        getActivity().unregisterReceiver(skipReceiver);
    }

    /**
     * getItem and getCount read the outer arrayList, not the list field; onActivityCreated passes
     * that same list, so both agree.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {// fragment的顺序
            return arrayList.get(position);
        }

        @Override
        public int getCount() {// fragment的数量
            return arrayList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
