/*
 * Shows a list of events, binding each EventModel's name, dotted play date, location and image
 * into an item_focus_events row. A recycled view is reused when the list view offers one. Its
 * child views are cached in a ViewHolder held in the view tag, so only the data binding runs on
 * every row.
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
import com.seldeno.mls.model.EventModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class FocusEventsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<EventModel> eventlist;

    public FocusEventsAdapter(Context context, List<EventModel> eventlist) {
        this.context = context;
        this.eventlist = eventlist;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getCount() {

        return eventlist.size();
    }

    @Override
    public Object getItem(int position) {
        return eventlist.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_focus_events, null);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.event_name);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.play_time);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.event_address);
            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.event_image);
            convertView.setTag(viewHolder);
        }
        // Read back from the tag in both cases, since the new-view branch stores its holder there.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        EventModel eventModel = eventlist.get(position);
        viewHolder.name.setText(eventModel.getName());// 比赛名称
        // Cuts the date part first, then turns dashes into dots, so "yyyy-MM-dd HH:mm:ss" gives
        // "yyyy.MM.dd"; the string must be at least ten characters long.
        viewHolder.time.setText(eventModel.getPlayTime().substring(0, 10)
                .replace("-", "."));// 比赛时间
        viewHolder.address.setText(eventModel.getLocation());// 比赛地址
        Glide.with(context).load(eventModel.getImageUrl())
                .into(viewHolder.image);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView address;
        ImageView image;
    }
}
