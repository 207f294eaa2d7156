/*
 * Fills a run-detail screen from the run record model held by the application. The constructor
 * captures that model and the number-format resource. onCreateView binds the text views, and
 * onActivityCreated then calls update, which writes distance, total time, calorie, pace, hourly
 * speed, climbing and step figures. A climbing value or step count of zero is shown as "- -". Any
 * exception inside update is logged and skips the writes that follow it, leaving those views as
 * inflated.
 */
package com.seldeno.mls.run.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.model.RunDetailModel;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.run.util.Helper;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class NetDetailFragment extends Fragment {
    private Context context;
    private String formatter;

    private View layoutView;
    private CustomFontTextView mAvgSpeed, mDistance, mHourSpeed, mCalorie, mClimbing, mHeartRate;
    private CustomFontTextView mStartTime, mEndTime, mRecords, mTotalTime;
    private CustomFontTextView mMaxSpeed, mMinSpeed;
    private CustomFontTextView mStepCount;
    private CustomFontTextView mbupin, mbufu;


    private ArrayList<AMapLocation> tenlocations = new ArrayList<AMapLocation>();
    private String archiveFileName;
    private RunRecordModel runRecordModel;

    /**
     * For the system, which rebuilds the fragment this way when its activity is recreated.
     */
    public NetDetailFragment() {
        this(MApplication.getInstance());
    }

    public NetDetailFragment(Context context) {
        // The reference is read once, so update shows the model the application held when this
        // fragment was built.
        runRecordModel = MApplication.getInstance().runRecordModel;
        this.context = context;
        formatter = context.getString(R.string.records_formatter);
        // Locale.CHINA fixes the formatting locale regardless of the device setting.
        dateFormat = new SimpleDateFormat(context.getString(R.string.time_format), Locale.CHINA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_recorddetail, container, false);
        mbupin = (CustomFontTextView) layoutView.findViewById(R.id.bupin);
        mbufu = (CustomFontTextView) layoutView.findViewById(R.id.bufu);
        mStepCount = (CustomFontTextView) layoutView.findViewById(R.id.step_count);
        mDistance = (CustomFontTextView) layoutView.findViewById(R.id.item_distance);
        mAvgSpeed = (CustomFontTextView) layoutView.findViewById(R.id.item_avg_speed);
        mHourSpeed = (CustomFontTextView) layoutView.findViewById(R.id.hourspeed);
        mCalorie = (CustomFontTextView) layoutView.findViewById(R.id.item_calorie);
        mClimbing = (CustomFontTextView) layoutView.findViewById(R.id.item_climbing);
        mHeartRate = (CustomFontTextView) layoutView.findViewById(R.id.item_heart_rate);
        mTotalTime = (CustomFontTextView) layoutView.findViewById(R.id.meta_total_time);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        update();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    String data;
    String response;
    private RunDetailModel runDetailModel;
    private SimpleDateFormat dateFormat;

    private SimpleDateFormat hourFormat;
    /**
     * Zero-pads hours, minutes and seconds to at least two digits each.
     */
    private static final String COST_TIME_FORMAT = "%02d:%02d:%02d";

    /**
     * Depends on the views bound in onCreateView, which is why it is called from
     * onActivityCreated.
     */
    public void update() {
        try {
            runDetailModel = runRecordModel.getDetail();
            double totalKm = runRecordModel.getTotalKm();
            double totalDuration = runRecordModel.getTotalDuration();
            double pace = runDetailModel.getPace();
            double hourSpeed = runDetailModel.getHourSpeed();
            long stepNumber = runDetailModel.getStepNumber();
            double stepFrequency = runDetailModel.getStepFrequency();
            double stride = runDetailModel.getStride();
            double calorie = runDetailModel.getCalorie();
            double climbingValue = runDetailModel.getClimbingValue();
            runDetailModel.getHeartRate();
            mDistance.setText(String.format(formatter, totalKm));
            // The cast drops any fraction, and getTotalDuration reads the value as seconds.
            mTotalTime.setText(getTotalDuration((long) totalDuration));
            mCalorie.setText(String.format(formatter, calorie));
            mAvgSpeed.setText(TimeUtils.getPace(pace));
            mHourSpeed.setText(String.format(formatter, hourSpeed));
            if (climbingValue == 0) {
                mClimbing.setText("- -");
            } else {
                mClimbing.setText(String.format(formatter, climbingValue));
            }
            // A zero step count blanks frequency and stride as well, even if those are nonzero.
            if (stepNumber == 0) {
                mStepCount.setText("- -");
                mbupin.setText("- -");
                mbufu.setText("- -");
            } else {
                mStepCount.setText(stepNumber + "");
                mbupin.setText(String.format(formatter, stepFrequency));
                mbufu.setText(String.format(formatter, stride));
            }

        } catch (Exception e) {
            // Only the message is logged; a null message logs null.
            Helper.Logger.e(e.getMessage());
        }
    }


    /**
     * Difference of the two epoch-millisecond values; negative when endDate precedes startDate.
     */
    public long getTime(Date startDate, Date endDate) {
        long startTimeStamp = startDate.getTime();
        long endTimeStamp = endDate.getTime();
        long between = endTimeStamp - startTimeStamp;
        return between;
    }

    /**
     * Reads between as milliseconds without zero padding: 305000 gives 305 s and prints 5'5".
     */
    public String getPace(long between) {
        long minute = (between / 1000 / 60);
        long second = (between / 1000 - 60 * minute);
        return minute + "'" + second + "\"";
    }

    /**
     * For example, 3725 gives hour 1, minute 62 - 60 = 2 and second 3725 - 3600 - 120 = 5, so
     * "01:02:05"; 100 hours or more print wider.
     */
    private String getTotalDuration(long totalDuration) {
        long hour = totalDuration / 60 / 60;
        long minute = totalDuration / 60 - hour * 60;
        long second = totalDuration - hour * 60 * 60 - minute * 60;
        return String.format(COST_TIME_FORMAT, hour, minute, second);
    }
}
