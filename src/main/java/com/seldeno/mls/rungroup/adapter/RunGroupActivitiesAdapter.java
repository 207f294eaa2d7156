/*
 * Shows run group activities as rows of item_rungroup_activities with image, name, sign-up count,
 * location, start time and online/offline markers, and opens the activity detail screen on tap.
 * The list can be replaced with setData or extended page by page with addData. The constructor and
 * setData turn a null list into an empty one, so getCount never reads null. Rows are recycled
 * through a ViewHolder held in the view's tag.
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

import java.util.ArrayList;
import java.util.List;

public class RunGroupActivitiesAdapter extends BaseAdapter {

    private Context                 context;
    private List<RunActivityModel>  data;

    /**
     * Reassigning the parameter before storing it keeps a null argument from reaching the field.
     */
    public RunGroupActivitiesAdapter(Context context, List<RunActivityModel> data) {
        if (data == null) data = new ArrayList<RunActivityModel>();
        this.context = context;
        this.data = data;
    }

    /**
     * Appends in place to the held list, the same object passed to the constructor or setData, and
     * refreshes only when there is something to add; null or empty pages are ignored.
     */
    public void addData(List<RunActivityModel> data) {
        if (this.data != null && data != null && !data.isEmpty()) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Stores the given list itself rather than a copy, so later changes the caller makes show up
     * on the next refresh.
     */
    public void setData(List<RunActivityModel> data) {
        if (data == null) data = new ArrayList<RunActivityModel>();
        this.data = data;
        this.notifyDataSetChanged();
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
        final RunActivityModel runActivity = data.get(position);
        viewHolder.nameView.setText(runActivity.getName());
        Glide.with(context).load(runActivity.getImageUrl()).into(viewHolder.imageViewIcon);
        // Adding an empty string makes the count text; a bare int would be taken as a string
        // resource id.
        viewHolder.numView.setText(runActivity.getSignNumber() + "");
        viewHolder.addressView.setText(runActivity.getLocation());
        viewHolder.timeView.setText(runActivity.getStartTime());
        // OFFLINE shows only the offline marker, ONLINE only the online one, and any other type
        // shows both.
        if (runActivity.getType().equals("OFFLINE")) {
            viewHolder.offLineView.setVisibility(View.VISIBLE);
            viewHolder.onLineView.setVisibility(View.GONE);
        } else if (runActivity.getType().equals("ONLINE")) {
            viewHolder.offLineView.setVisibility(View.GONE);
            viewHolder.onLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.offLineView.setVisibility(View.VISIBLE);
            viewHolder.onLineView.setVisibility(View.VISIBLE);
        }

        // Set on every bind so a reused row opens the activity it now shows; the group id goes in
        // "id" and the activity id in "activityId".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GroupActivitiesDetailActivity.class);
                intent.putExtra("id", runActivity.getRunGroupId());
                intent.putExtra("activityId", runActivity.getId());
                ViewUtil.startActivity(context, intent);
            }
        });
        return convertView;
    }

    /**
     * Child views looked up once when the row is inflated.
     */
    class ViewHolder {
        ImageView imageViewIcon;
        TextView  nameView;
        TextView  timeView;
        TextView  addressView;
        TextView  numView;
        TextView  offLineView;
        TextView  onLineView;

        public ViewHolder(View view) {
            imageViewIcon = (ImageView) view.findViewById(R.id.event_img);
            nameView = (TextView) view.findViewById(R.id.event_name);
            timeView = (TextView) view.findViewById(R.id.event_time);
            addressView = (TextView) view.findViewById(R.id.event_address);
            numView = (TextView) view.findViewById(R.id.event_num);
            offLineView = (TextView) view.findViewById(R.id.off_line);
            onLineView = (TextView) view.findViewById(R.id.on_line);
        }
    }
}
