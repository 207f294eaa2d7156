/*
 * Lists running-group activities. Each row has a Glide-loaded image, the activity name, start
 * time, location, sign-up count and an online/offline badge. The list given to the constructor is
 * kept by reference with no copy or setter, so getCount reads its current size. Rows are recycled
 * through a ViewHolder kept in the view tag. Tapping a row opens GroupActivitiesDetailActivity
 * with both the run group id and the activity id.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.activity.GroupActivitiesDetailActivity;
import com.seldeno.mls.rungroup.model.RunActivityModel;
import com.seldeno.mls.utils.ViewUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class RunShrineActivityAdapter extends BaseAdapter {

    private Context context;
    private List<RunActivityModel> data;

    public RunShrineActivityAdapter(Context context, List<RunActivityModel> projects) {
        this.context = context;
        // The list must not be null, because getCount calls size on it directly.
        this.data = projects;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scanctuary_activities, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RunActivityModel runActivityModel = data.get(position);
        if (runActivityModel.getImageUrl() != null || runActivityModel.getImageUrl() != "") {
            // Glide binds the URL to the recycled ImageView, which replaces any request that view
            // still held for the row it showed before.
            Glide.with(context).load(runActivityModel.getImageUrl()).into(viewHolder.image);
        }
        viewHolder.event_name.setText(runActivityModel.getName());
        viewHolder.event_time.setText(runActivityModel.getStartTime());
        viewHolder.event_address.setText(runActivityModel.getLocation());
        // Appending "" turns the count into a String so setText(CharSequence) is chosen. A bare
        // numeric value would select setText(int), which treats the number as a string resource
        // id.
        viewHolder.event_num.setText(runActivityModel.getSignNumber() + "");
        String type = runActivityModel.getType();
        // Only all-upper or all-lower case matches. For example, "Online" matches neither branch
        // and falls to the else, which shows both badges. Every branch sets both visibilities,
        // which resets whatever a recycled row showed before.
        if ("ONLINE".equals(type)||"online".equals(type)) {
            viewHolder.event_online.setVisibility(View.VISIBLE);
            viewHolder.event_offline.setVisibility(View.GONE);
        } else if ("OFFLINE".equals(type)||"offline".equals(type)){
            viewHolder.event_online.setVisibility(View.GONE);
            viewHolder.event_offline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.event_online.setVisibility(View.VISIBLE);
            viewHolder.event_offline.setVisibility(View.VISIBLE);
        }
        // A fresh listener is set on every bind, so a recycled row opens the activity it now
        // shows. runActivityModel is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GroupActivitiesDetailActivity.class);
                intent.putExtra("id", runActivityModel.getRunGroupId());
                intent.putExtra("activityId",runActivityModel.getId());
                ViewUtil.startActivity(context, intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's image, text and badge views once per inflated row.
     */
    class ViewHolder {
        ImageView image;
        TextView event_name;
        TextView event_time;
        TextView event_address;
        TextView event_num;
        TextView event_online;
        TextView event_offline;

        public ViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.event_img);
            event_name = (TextView) itemView.findViewById(R.id.event_name);
            event_time = (TextView) itemView.findViewById(R.id.event_time);
            event_address = (TextView) itemView.findViewById(R.id.event_address);
            event_num = (TextView) itemView.findViewById(R.id.event_num);
            event_online = (TextView) itemView.findViewById(R.id.tv_onLine);
            event_offline = (TextView) itemView.findViewById(R.id.tv_offLine);


        }
    }
}
