/*
 * Shows the summary figures of one stored sport record. The record id travels from the constructor
 * into the fragment arguments and is read back in onCreate. onCreateView binds the text views, and
 * onActivityCreated then loads the record by that id. update() turns the record's distance in
 * metres, duration in milliseconds, altitude and step count into text, using the user's stored
 * weight for calories.
 */
package com.seldeno.mls.run.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Built through a two-argument constructor holding a context and a record id, hence the lint
 * suppression; the id is also kept in the fragment arguments, from which a rebuilt fragment takes it.
 */
@SuppressLint("ValidFragment")
public class LocalDetailFragment extends Fragment {
    private View layoutView;
    private Context context;

    /**
     * Format pattern from resources, passed to String.format for every numeric figure.
     */
    private String formatter;
    private SimpleDateFormat dateFormat;
    private long id;
    private SportRecord sportRecord;
    String response, data;

    /**
     * For the system, which rebuilds the fragment this way when its activity is recreated; the
     * record id then comes back from the arguments in onCreate.
     */
    public LocalDetailFragment() {
        this(MApplication.getInstance(), 0);
    }

    public LocalDetailFragment(Context context, long id) {
        this.context = context;
        formatter = context.getString(R.string.records_formatter);
        // The date pattern comes from resources, while the locale is fixed so the output does not
        // follow the device locale.
        dateFormat = new SimpleDateFormat(context.getString(R.string.time_format), Locale.CHINA);
        this.id = id;
        Bundle arguments = new Bundle();
        arguments.putLong("id", id);
        // Storing the id here is what lets onCreate read it back.
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onActivityCreated, so the record lookup there uses the id read here.
        id = getArguments().getLong("id");
    }

    // 卡路里系数
    public static final double K = 1.036;

    // 底部title
    private CustomFontTextView mBupin;// 平均步频
    private CustomFontTextView mBufu;// 平均步幅
    // 右侧title
    private CustomFontTextView mStepCount;// 步数
    private CustomFontTextView mDistance;//总距离
    private CustomFontTextView mAvgSpeed;//平均配速
    private CustomFontTextView mHourSpeed;//平均时速
    private CustomFontTextView mCalorie;//消耗卡路里
    private CustomFontTextView mClimbing;//海拔攀升
    private CustomFontTextView mTenPace;
    private CustomFontTextView mMinSpeed;//最小速度
    private CustomFontTextView mMaxSpeed;//最大速度
    private CustomFontTextView mRecords;
    private CustomFontTextView mTotalTime;//总时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_recorddetail, container, false);
        mBupin = (CustomFontTextView) layoutView.findViewById(R.id.bupin);
        mBufu = (CustomFontTextView) layoutView.findViewById(R.id.bufu);
        // 右侧
        mStepCount = (CustomFontTextView) layoutView.findViewById(R.id.step_count);
        mDistance = (CustomFontTextView) layoutView.findViewById(R.id.item_distance);
        mAvgSpeed = (CustomFontTextView) layoutView.findViewById(R.id.item_avg_speed);
        mHourSpeed = (CustomFontTextView) layoutView.findViewById(R.id.hourspeed);
        mCalorie = (CustomFontTextView) layoutView.findViewById(R.id.item_calorie);
        mClimbing = (CustomFontTextView) layoutView.findViewById(R.id.item_climbing);
        mTenPace = (CustomFontTextView) layoutView.findViewById(R.id.item_heart_rate);
        mTotalTime = (CustomFontTextView) layoutView.findViewById(R.id.meta_total_time);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run by now, so update() finds its views bound.
        sportRecord = SportRecord.getRecordDetail(id);
        update();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Any exception, such as a null record or a stored weight that does not parse as a float, ends
     * the method silently and leaves the remaining fields unchanged.
     */
    public void update() {
        try {
            mDistance.setText(String.format(formatter, sportRecord.distance / 1000.0));// km
            // Pace is minutes per km, e.g. 1,800,000 ms over 5000 m gives 30 / 5 = 6.0. Zero
            // distance gives an infinite double instead of an exception.
            mAvgSpeed.setText(TimeUtils.getPace((sportRecord.duration / 1000.0 / 60.0) / (sportRecord.distance / 1000.0)));
            mTotalTime.setText(TimeUtils.getDuration((long)(sportRecord.duration/ 1000.0) ));
            // Speed in km/h, e.g. 5 km in 1,800,000 ms (0.5 h) gives 10.
            mHourSpeed.setText(String.format(formatter, (sportRecord.distance / 1000.0) / (sportRecord.duration / 1000.0 / 60.0 / 60.0)));// km时速
            // 未设置体重时按60计算
            mCalorie.setText(String.format(formatter,
                    sportRecord.distance / 1000.0* (Float.parseFloat(PreferencesUtils.getString(getActivity(),"user_weight")==null?"0":PreferencesUtils.getString(getActivity(),"user_weight")) == 0.0 ? 60 : Float.parseFloat(PreferencesUtils.getString(getActivity(),"user_weight"))) * K
            ));
            // A zero altitude shows a dash placeholder instead of a number.
            if (sportRecord.altitude == 0.0) {
                mClimbing.setText("- -");
            } else {
                mClimbing.setText(String.format(formatter, sportRecord.altitude));
            }
            // With zero steps, all three step-based fields show placeholders, which also keeps the
            // step divisions below from running with zero.
            if (sportRecord.step == 0) {
                mStepCount.setText("- -");
                mBupin.setText("- -");
                mBufu.setText("- -");
            } else {
                mStepCount.setText(sportRecord.step + "");
                // Cadence in steps per minute, e.g. 6000 steps over 1,800,000 ms (30 min) gives
                // 200.
                mBupin.setText(String.format(formatter,
                        (sportRecord.step) / (sportRecord.duration / 60000.0)));
                // Stride in centimetres, e.g. 5000 m × 100 / 6000 steps gives about 83.3.
                mBufu.setText(String.format(formatter,
                        sportRecord.step != 0 ? (sportRecord.distance * 100.0) / (sportRecord.step) : 0));
            }
            Logger.i("数据：", sportRecord.distance + ":" + sportRecord.duration + ":" + sportRecord.startTime + ":" + sportRecord.endTime);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the gap in milliseconds, which is negative when end is before start.
     */
    public long getTime(Date start, Date end) {
        long startTimeStamp = start.getTime();

        long endTimeStamp = end.getTime();

        long between = endTimeStamp - startTimeStamp;//将得到的日期时间戳相减
        return between;

    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds, e.g. 125,000 gives 2'5";
     * seconds are not zero-padded.
     */
    public String getPace(long between) {
        long minute = between / 60000;
        long second = (between / 1000) - (minute) * 60;
        return minute + "'" + second + "\"";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
