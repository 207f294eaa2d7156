/*
 * Lists per-kilometre split paces. Each row shows the kilometre number, the formatted pace and a
 * bar scaled against a maximum pace. Call setProgressMax with a positive value before rows are
 * drawn, since each bar is the row's pace divided by that maximum.
 */
package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.model.RunRecordPaceModel;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.util.ArrayList;

public class NetPaceAdapter extends BaseAdapter {
    ArrayList<RunRecordPaceModel> recordPaces;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Reference pace for the bars, 0 until setProgressMax is called. While it is 0, a positive
     * pace is capped to 0, and 0/0 is NaN, which casts to progress 0.
     */
    private double maxPace;

    public NetPaceAdapter(Context context,
            ArrayList<RunRecordPaceModel> recordPaces) {
        super();
        this.context = context;
        this.recordPaces = recordPaces;
        inflater = LayoutInflater.from(context);
    }

    public void setProgressMax(double max) {
        maxPace = max;
    }

    public void setData(ArrayList<RunRecordPaceModel> data) {
        recordPaces = data;
    }

    @Override
    public int getCount() {
        return recordPaces.size();
    }

    @Override
    public Object getItem(int position) {
        return recordPaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (holder == null) {
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pace_layout,
                        null);
            }
            holder.s_text = (TextView) convertView.findViewById(R.id.distance);
            holder.d_text = (CustomFontTextView) convertView
                    .findViewById(R.id.pace);
            holder.pace_pro = (ProgressBar) convertView
                    .findViewById(R.id.progress_pace);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The kilometre mark is truncated to an int, so 2.9 shows as "2".
        holder.s_text.setText("" + (int) recordPaces.get(position).getKm());
        holder.d_text.setText(TimeUtils.getPace(recordPaces.get(position).getPace()));
        // Paces above maxPace are capped, so progress never exceeds 90. With maxPace 8.0, a pace
        // of 6.0 gives 6/8*90 = 67.5, cast to 67, and a pace of 10.0 gives 90.
        double pace = recordPaces.get(position).getPace() > maxPace ? maxPace : recordPaces.get(position).getPace();
        int progress = (int) (pace / maxPace * 90.0);
        holder.pace_pro.setProgress(progress);
        return convertView;
    }

    class ViewHolder {
        TextView s_text;
        CustomFontTextView d_text;
        ProgressBar pace_pro;
    }
}
