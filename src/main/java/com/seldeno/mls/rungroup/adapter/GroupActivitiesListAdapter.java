/*
 * Lists a group's run activities with image, name, start time, location and sign-up count, plus
 * online and offline badges chosen from the activity type. When there is no image URL, a default
 * drawable is shown. Rows are inflated once and reuse a holder kept as the view tag. The list is
 * held by reference, and getCount reads it directly.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.RunActivityModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class GroupActivitiesListAdapter extends BaseAdapter {

    private Context context;
    private List<RunActivityModel> data;

    public GroupActivitiesListAdapter(Context context, List<RunActivityModel> data) {
        this.context = context;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rungroup_activities, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RunActivityModel runActivityModel = data.get(position);
        // A null or empty URL falls through to the default image.
        if (runActivityModel.getImageUrl() != null && !runActivityModel.getImageUrl().isEmpty()){
            viewHolder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(runActivityModel.getImageUrl()).into(viewHolder.image);
        }else{

            // A null model replaces any pending load on this recycled view before the default is set.
            Glide.with(context).load((String) null).into(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.ic_default_event);
        }
        viewHolder.nameView.setText(runActivityModel.getName());
        viewHolder.timeView.setText(runActivityModel.getStartTime());
        viewHolder.addressView.setText(runActivityModel.getLocation());
        // The value is converted to a String, so setText takes it as text rather than as a
        // resource id.
        viewHolder.numView.setText(runActivityModel.getSignNumber()+"");
        String type = runActivityModel.getType();

        // The online and offline types are accepted in all-upper or all-lower case, and ALL shows
        // both badges. Any other value, including null or mixed case, leaves the badge visibility
        // left over from the row's previous binding.
        if ("ONLINE".equals(type) || "online".equals(type)) {
            viewHolder.onLineView.setVisibility(View.VISIBLE);
            viewHolder.offLineView.setVisibility(View.GONE);
        } else if ("OFFLINE".equals(type)|| "offline".equals(type)) {
            viewHolder.onLineView.setVisibility(View.GONE);
            viewHolder.offLineView.setVisibility(View.VISIBLE);
        } else if ("ALL".equals(type)) {
            viewHolder.onLineView.setVisibility(View.VISIBLE);
            viewHolder.offLineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView image;
        TextView nameView;
        TextView timeView;
        TextView addressView;
        TextView numView;
        TextView offLineView;
        TextView onLineView;

        public ViewHolder(View view){
            image = (ImageView)view.findViewById(R.id.event_img);
            nameView = (TextView)view.findViewById(R.id.event_name);
            timeView = (TextView)view.findViewById(R.id.event_time);
            addressView = (TextView)view.findViewById(R.id.event_address);
            numView = (TextView)view.findViewById(R.id.event_num);
            offLineView = (TextView)view.findViewById(R.id.off_line);
            onLineView = (TextView)view.findViewById(R.id.on_line);


        }
    }

}
