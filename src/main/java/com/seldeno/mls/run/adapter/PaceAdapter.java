package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.view.CustomFontTextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Per-kilometre splits of a local run. Each map holds "time" (the km number), "pace" (the pace
 * text) and "num" (seconds for that km), and the bar is scaled against the slowest km.
 */
public class PaceAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> data;
    private Context context;
    private LayoutInflater inflater;
    private long maxPace;

    public PaceAdapter(Context context, ArrayList<Map<String, String>> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setProgressMax(long max) {
        maxPace = max;
    }

    public void setData(ArrayList<Map<String, String>> data) {
        this.data = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pace_layout, null);
            holder.s_text = (TextView) convertView.findViewById(R.id.distance);
            holder.d_text = (CustomFontTextView) convertView.findViewById(R.id.pace);
            holder.pace_pro = (ProgressBar) convertView.findViewById(R.id.progress_pace);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = data.get(position);
        holder.s_text.setText(map.get("time"));
        holder.d_text.setText(map.get("pace"));
        // Same scale as the net pace list: the slowest km fills 90 of 100. Before the maximum is
        // known the bar stays empty.
        long num = Long.parseLong(map.get("num"));
        int progress = maxPace <= 0 ? 0 : (int) (Math.min(num, maxPace) * 90.0 / maxPace);
        holder.pace_pro.setProgress(progress);
        return convertView;
    }

    class ViewHolder {
        TextView s_text;
        CustomFontTextView d_text;
        ProgressBar pace_pro;
    }
}
