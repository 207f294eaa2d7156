/*
 * Displays challenge run records, one row per record. Each row shows the record's end time
 * reformatted as month-day and weekday, the total duration, the distance to two decimals and the
 * average pace. A row is inflated once, its views are looked up into a holder kept as the tag, and
 * the header block of the shared row layout is hidden at that point. getView reads the record at
 * the requested position from the constructor's list on every bind, so that list alone decides the
 * rows.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.ChallengeRecordModel;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChallengeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<ChallengeRecordModel> data;
    /**
     * Output pattern: two-digit month and day, then the weekday name in the Chinese locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E", Locale.CHINA);
    /**
     * Input pattern that getEndTime strings must match exactly. It has no explicit locale, so it
     * uses the device default.
     */
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private LayoutInflater inflater;
    private Map<String, Map<String, String>> dataMap;
    private boolean is = false;
    private ChallengeRecordModel lastmodel;

    public ChallengeRecordAdapter(Context context, List<ChallengeRecordModel> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setDataMap(Map<String, Map<String, String>> dataMap) {
        this.dataMap = dataMap;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_records_row, null);
            viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_recordnum = (TextView) convertView.findViewById(R.id.tv_recordnum);
            viewHolder.rl_head = (RelativeLayout) convertView.findViewById(R.id.record_head);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.mCostTime = (CustomFontTextView) convertView.findViewById(R.id.cost_time);
            viewHolder.mDistance = (CustomFontTextView) convertView.findViewById(R.id.distance);
            viewHolder.mSpeed = (CustomFontTextView) convertView.findViewById(R.id.cost_s);
            // The header is hidden only at creation; nothing shows it again, so reused rows keep
            // it hidden.
            viewHolder.rl_head.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ChallengeRecordModel runRecordModel = data.get(position);
        // If the end time fails to parse, the stack trace is printed and mTime keeps its old text,
        // which on a recycled row is the previous record's date.
        try {
            viewHolder.mTime.setText(dateFormat.format(dateFormat1.parse(runRecordModel.getEndTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The cast drops any fraction before formatting, so a duration of 125.9 is passed as 125.
        viewHolder.mCostTime.setText(TimeUtils.getDuration((long) runRecordModel.getTotalDuration()));
        // %.2f rounds half up and uses the default locale's decimal separator, so 3.456 shows as
        // 3.46 and 5 shows as 5.00.
        viewHolder.mDistance.setText(String.format("%.2f", runRecordModel.getTotalKm()));
        viewHolder.mSpeed.setText(TimeUtils.getPace(runRecordModel.getAvgPace()));

        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_month;
        TextView tv_recordnum;
        TextView tv_distance;
        RelativeLayout rl_head;
        TextView mTime;
        CustomFontTextView mCostTime;
        CustomFontTextView mDistance;
        CustomFontTextView mSpeed;
    }
}
