/*
 * Shows recommended run activities. Each row has an optional image, name, creation time, location,
 * sign-up count and online/offline tags. getView inflates item_recommend_activities against the
 * parent without attaching it and wraps the row in a ViewHolder whose constructor looks up the
 * children. It then rebinds every field from the RunActivityModel at that position.
 */
package com.seldeno.mls.adapter;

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

/*
推荐活动
 */
public class RecommendActivitiesAdapter extends BaseAdapter {
    private Context context;
    private List<RunActivityModel> data;

    public RecommendActivitiesAdapter(Context context, List<RunActivityModel> data) {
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
            // Passing parent with attachToRoot false applies the row root's layout_* attributes
            // while leaving it to the list to add the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_activities, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RunActivityModel runActivityModel = data.get(position);
        // Null and empty URLs both hide the image with GONE, so the row collapses. Visibility is
        // set on every bind because a recycled row may still carry the previous item's state.
        if (runActivityModel.getImageUrl() != null&&!runActivityModel.getImageUrl().isEmpty()) {
            viewHolder.image.setVisibility(View.VISIBLE);
            // Glide loads in the background and replaces any earlier request on the same
            // ImageView, so a recycled row does not receive the previous item's image.
            Glide.with(context).load(runActivityModel.getImageUrl()).into(viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        viewHolder.event_name.setText(runActivityModel.getName());
        // The creation time is shown exactly as returned, with no date formatting.
        viewHolder.event_time.setText(runActivityModel.getCreatedAt());
        viewHolder.event_address.setText(runActivityModel.getLocation());
        // Concatenation turns the sign-up count into text, so setText receives a CharSequence.
        viewHolder.event_num.setText(""+runActivityModel.getSignNumber());
        String type=runActivityModel.getType();
        // Only all-upper or all-lower case values are matched. Any other type resets both labels
        // to their layout default, both shown.
        if(("ONLINE".equals(type))||("online".equals(type))){
            viewHolder.event_online.setVisibility(View.VISIBLE);
            viewHolder.event_offline.setVisibility(View.GONE);
        }else if(("OFFLINE".equals(type))||("offline".equals(type))){
            viewHolder.event_online.setVisibility(View.GONE);
            viewHolder.event_offline.setVisibility(View.VISIBLE);
        }else{
            viewHolder.event_online.setVisibility(View.VISIBLE);
            viewHolder.event_offline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Created once per inflated row and kept in its tag, so findViewById runs only for new rows.
     */
    class ViewHolder {
        ImageView image;
        TextView event_name;
        TextView event_time;
        TextView event_address;
        TextView event_num;
        TextView event_online;
        TextView event_offline;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.event_img);
            event_name = (TextView) view.findViewById(R.id.event_name);
            event_time = (TextView) view.findViewById(R.id.event_time);
            event_address = (TextView) view.findViewById(R.id.event_address);
            event_num = (TextView) view.findViewById(R.id.event_num);
            event_online = (TextView) view.findViewById(R.id.event_online);
            event_offline = (TextView) view.findViewById(R.id.event_offline);
        }
    }
}
