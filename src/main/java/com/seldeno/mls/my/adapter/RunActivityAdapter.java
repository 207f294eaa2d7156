/*
 * Lists entries of a user model, unwrapping each one to its run activity. It shows the image,
 * name, location, date line, time-based status and online/offline tags in the same row layout as
 * the followed-activities list. Tapping a row opens the activity detail screen, and there is no
 * long-press action. The given list is kept rather than copied, so addData appends to the caller's
 * list.
 */
package com.seldeno.mls.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.activity.GroupActivitiesDetailActivity;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunActivityAdapter extends BaseAdapter {

    private List<RunGroupRunActivityUserModel> data;
    private Context context;
    /**
     * Start and end times are held as text in this pattern; the format is static and shared by all
     * instances.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public RunActivityAdapter(Context context,
            List<RunGroupRunActivityUserModel> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<RunGroupRunActivityUserModel>() : data;
    }

    /**
     * Appends a further batch; null or empty input is ignored and causes no redraw.
     */
    public void addData(List<RunGroupRunActivityUserModel> datalist) {
        if (data != null && datalist != null && !datalist.isEmpty()) {
            data.addAll(datalist);
            notifyDataSetChanged();
        }
    }

    public void setData(List<RunGroupRunActivityUserModel> data) {
        this.data = data == null ? new ArrayList<RunGroupRunActivityUserModel>() : data;
        notifyDataSetChanged();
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

    /**
     * A recycled convertView supplies its ViewHolder through the tag, so lookups happen only at
     * inflation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_myrun_activities, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry wraps a run activity. The row shows the wrapped activity, and the click
        // handler captures that inner model, not the entry.
        final RunGroupRunActivityModel runGroupRunActivity = data.get(position)
                .getRunGroupRunActivity();
        Glide.with(context).load(runGroupRunActivity.getImageUrl()).into(viewHolder.imageView);
        viewHolder.activityAddressView.setText(runGroupRunActivity
                .getLocation());
        viewHolder.activityNameView.setText(runGroupRunActivity.getName());
        Date startDate = null;
        Date endDate = null;
        // If either time fails to parse, the exception is printed and neither the date line nor
        // the status is set for this row.
        try {
            startDate = dateFormat.parse(runGroupRunActivity.getStartTime());
            endDate = dateFormat.parse(runGroupRunActivity.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startDate != null && endDate != null) {
            // The start day is followed by the start and end clock times; a 07:30 start and a
            // 09:00 end give the start day then " 07:30-09:00".
            String showData = DateUtil.formatDate(startDate, "yyyy-MM-dd")
                    + " "
                    + DateUtil.formatDate(startDate, "HH:mm")
                    + "-"
                    + DateUtil.formatDate(endDate, "HH:mm");
            viewHolder.activityDateView.setText(showData);
            long nowTime = new Date().getTime();
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            // Strictly between start and end shows 进行中 (in progress), before start shows 即将开始
            // (starting soon), and after end shows 已结束 (ended). Here the ended state keeps the
            // same text colors and background as the others, and a time equal to either bound sets
            // nothing.
            if (nowTime > startTime && nowTime < endTime) {
                viewHolder.statusView.setText("进行中");
            } else if (nowTime < startTime) {
                viewHolder.statusView.setText("即将开始");
            } else if (nowTime > endTime) {
                viewHolder.statusView.setText("已结束");
            }
        }
        // ONLINE shows only the online tag, OFFLINE only the offline tag, and ALL both; any other
        // value leaves the tags as they were.
        String type = runGroupRunActivity.getType();
        if ("ONLINE".equals(type)) {
            viewHolder.onLineView.setVisibility(View.VISIBLE);
            viewHolder.offLineView.setVisibility(View.GONE);
        } else if ("OFFLINE".equals(type)) {
            viewHolder.onLineView.setVisibility(View.GONE);
            viewHolder.offLineView.setVisibility(View.VISIBLE);
        } else if ("ALL".equals(type)) {
            viewHolder.onLineView.setVisibility(View.VISIBLE);
            viewHolder.offLineView.setVisibility(View.VISIBLE);
        }
        // Sends the inner activity's id as "activityId" and its run group id as "id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        GroupActivitiesDetailActivity.class);
                intent.putExtra("activityId", runGroupRunActivity.getId());
                intent.putExtra("id", runGroupRunActivity.getRunGroupId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Uses the same view ids as the followed-activity row but keeps no saved status styling.
     */
    class ViewHolder {
        ImageView imageView;
        TextView activityNameView;
        TextView activityDateView;
        TextView activityAddressView;
        TextView onLineView;
        TextView offLineView;
        TextView statusView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image_view);
            activityNameView = (TextView) view.findViewById(R.id.activity_name);
            activityDateView = (TextView) view.findViewById(R.id.activity_date);
            activityAddressView = (TextView) view
                    .findViewById(R.id.activity_address);
            onLineView = (TextView) view.findViewById(R.id.on_line);
            offLineView = (TextView) view.findViewById(R.id.off_line);
            statusView = (TextView) view.findViewById(R.id.status);
        }
    }
}
