/*
 * Lists plan run records in the item_records_row layout with the month header hidden. Each row
 * shows the record's end time, duration, distance to two decimals and average pace. Child views
 * are looked up only when a row is first inflated; on reuse they are read back from the row's tag.
 */
package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.model.RunListRecordModel;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class PlanRecordAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RunListRecordModel> data;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E",
            Locale.CHINA);
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private Map<String, Map<String, String>> dataMap;

    public PlanRecordAdapter(Context context,
                             ArrayList<RunListRecordModel> data) {
        super();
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

    private boolean is = false;
    private RunListRecordModel lastmodel;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder as the tag, so the lookups run
        // once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_records_row, null);
            holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_recordnum = (TextView) convertView.findViewById(R.id.tv_recordnum);
            holder.rl_head = (RelativeLayout) convertView.findViewById(R.id.record_head);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mCostTime = (CustomFontTextView) convertView.findViewById(R.id.cost_time);
            holder.mDistance = (CustomFontTextView) convertView
                    .findViewById(R.id.distance);
            holder.mSpeed = (CustomFontTextView) convertView.findViewById(R.id.cost_s);

            // The header is hidden when the row is created and nothing in getView shows it again,
            // so reused rows keep it hidden.
            holder.rl_head.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RunListRecordModel runRecordModel = data.get(position);
        try {
            // The end time, not the start time, is parsed as yyyy-MM-dd HH:mm:ss. On
            // ParseException the stack trace is printed and mTime keeps its previous text.
            holder.mTime.setText(dateFormat.format(dateFormat1.parse(runRecordModel.getEndTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The duration is truncated to long and passed to getDuration without scaling.
        holder.mCostTime.setText(TimeUtils.getDuration((long) runRecordModel.getTotalDuration()));
        // Formats with two decimals in the default locale, so 5.126 shows as "5.13".
        holder.mDistance.setText(String.format("%.2f", runRecordModel.getTotalKm()));
        // The average pace is read from the model, not computed from duration and distance.
        holder.mSpeed.setText(TimeUtils.getPace(runRecordModel.getAvgPace()));
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_head;
        TextView tv_month;
        TextView tv_distance;
        TextView tv_recordnum;

        TextView mTime;
        CustomFontTextView mCostTime;
        CustomFontTextView mDistance;
        CustomFontTextView mSpeed;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
