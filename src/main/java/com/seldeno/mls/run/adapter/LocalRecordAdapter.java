/*
 * Shows run records as list rows, each with distance, duration, pace and a start-time label. Rows
 * flagged as the first of a month also show a summary header. Row data comes from the
 * RunListRecordModel list given to the constructor. The month totals come from the map passed to
 * setDataMap, keyed by two-digit month and then by "dis" and "count". Start times stored as
 * yyyy-MM-dd HH:mm:ss text are reparsed and shown as month-day plus weekday.
 */
package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.run.dao.SportRecord;
import com.seldeno.mls.run.model.RunListRecordModel;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地记录
 */
public class LocalRecordAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RunListRecordModel> data;
    private LayoutInflater inflater;
    /**
     * Output pattern for the time label: month-day followed by the weekday name, in Chinese
     * locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E",
            Locale.CHINA);
    /**
     * Parses the stored start-time text using the default locale and time zone.
     */
    private SimpleDateFormat date = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private List<SportRecord> sportRecords;
    /**
     * Month summary lookup. The outer key is the month as "01" to "12"; the inner keys "dis" and
     * "count" hold display strings for total distance and record count.
     */
    private Map<String, Map<String, String>> dataMap;

    public LocalRecordAdapter(Context context,
                              ArrayList<RunListRecordModel> data) {
        super();
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before any header row is bound. getView reads the map without a null check,
     * so a null map or a missing month entry throws there.
     */
    public void setDataMap(Map<String, Map<String, String>> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // As in the other list adapters here, the first branch always runs, so child views are
        // looked up on each call.
        ViewHolder holder = null;
        if (holder == null) {
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_records_row, null);
            }
            holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_recordnum = (TextView) convertView.findViewById(R.id.tv_recordnum);
            holder.rl_head = (RelativeLayout) convertView.findViewById(R.id.record_head);
            holder.d_text = (CustomFontTextView) convertView
                    .findViewById(R.id.distance);
            holder.t_text = (CustomFontTextView) convertView
                    .findViewById(R.id.cost_time);
            holder.p_text = (CustomFontTextView) convertView
                    .findViewById(R.id.cost_s);
            holder.start_text = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RunListRecordModel runListRecordModel = data.get(position);
        // records_formatter is a format string resource applied to the total kilometres.
        holder.d_text.setText(String.format(
                context.getString(R.string.records_formatter),
                runListRecordModel.getTotalKm()));
        // The total duration is divided by 1000 and truncated, treating it as milliseconds:
        // 1,805,400 becomes 1805 seconds before formatting.
        holder.t_text.setText(TimeUtils.getDuration((long) (runListRecordModel.getTotalDuration() / 1000.0)));
        // Pace here is minutes per kilometre: milliseconds to seconds, to minutes, then divided by
        // distance, so 1,800,000 over 5.0 km gives 6.0. A distance of zero makes the double
        // quotient infinite or NaN rather than throwing.
        holder.p_text.setText(TimeUtils.getPace(runListRecordModel.getTotalDuration() / 1000.0 / 60 / runListRecordModel.getTotalKm()));

        Logger.e("runListRecordModel", runListRecordModel.getStartTime());
        // Any failure to parse or format is caught and ignored, leaving start_text with whatever
        // it showed before.
        try {
            holder.start_text.setText(dateFormat.format(date.parse(runListRecordModel.getStartTime())));
        } catch (Exception e) {
        }
        // Only rows whose type is exactly "yes" show the month header. All others hide it, which
        // matters because a recycled row may have shown a header for its previous item.
        if (runListRecordModel.getType().equals("yes")) {
            holder.rl_head.setVisibility(View.VISIBLE);
            // Each of the twelve branches sets the month label and reads that month's "dis" and
            // "count" entries. A month string outside "01" to "12" matches no branch and leaves
            // the header texts unchanged.
            if (runListRecordModel.getMonth().equals("01")) {
                holder.tv_month.setText("01月:");
                holder.tv_distance.setText(dataMap.get("01").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("01").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("02")) {
                holder.tv_month.setText("02月:");
                holder.tv_distance.setText(dataMap.get("02").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("02").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("03")) {
                holder.tv_month.setText("03月:");
                holder.tv_distance.setText(dataMap.get("03").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("03").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("04")) {
                holder.tv_month.setText("04月:");
                holder.tv_distance.setText(dataMap.get("04").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("04").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("05")) {
                holder.tv_month.setText("05月:");
                holder.tv_distance.setText(dataMap.get("05").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("05").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("06")) {
                holder.tv_month.setText("06月:");
                holder.tv_distance.setText(dataMap.get("06").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("06").get("count") + "条记录");
            }

            if (runListRecordModel.getMonth().equals("07")) {
                holder.tv_month.setText("07月:");
                holder.tv_distance.setText(dataMap.get("07").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("07").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("08")) {
                holder.tv_month.setText("08月:");
                holder.tv_distance.setText(dataMap.get("08").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("08").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("09")) {
                holder.tv_month.setText("09月:");
                holder.tv_distance.setText(dataMap.get("09").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("09").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("10")) {
                holder.tv_month.setText("10月:");
                holder.tv_distance.setText(dataMap.get("10").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("10").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("11")) {
                holder.tv_month.setText("11月:");
                holder.tv_distance.setText(dataMap.get("11").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("11").get("count") + "条记录");
            }
            if (runListRecordModel.getMonth().equals("12")) {
                holder.tv_month.setText("12月:");
                holder.tv_distance.setText(dataMap.get("12").get("dis") + "公里");
                holder.tv_recordnum.setText(dataMap.get("12").get("count") + "条记录");
            }
        } else {
            // GONE also removes the header from layout, so rows without a header take no space for
            // it.
            holder.rl_head.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the month header views and the record fields of one row.
     */
    class ViewHolder {
        RelativeLayout rl_head;
        TextView tv_month;
        TextView tv_distance;
        TextView tv_recordnum;

        CustomFontTextView d_text;
        CustomFontTextView t_text;
        CustomFontTextView p_text;
        TextView start_text;
    }
}
