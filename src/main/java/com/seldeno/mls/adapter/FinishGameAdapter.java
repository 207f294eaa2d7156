/*
 * Lists entries from ApplicationModel objects, where each entry's event supplies the name,
 * location, play date and image shown in an item_finish_game row with a CircleImageView. A view is
 * inflated only when none is recycled. Its child views are cached in a ViewHolder kept in the view
 * tag, so each later bind only sets data.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class FinishGameAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ApplicationModel> data;
    private Context context;

    public FinishGameAdapter(Context context, List<ApplicationModel> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The holder is built only for new views; the lookup after this block reads it back
            // from the tag for both new and recycled rows.
            ViewHolder viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_finish_game, null);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.event_name_finish);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.event_day_finish);
            viewHolder.address = (TextView) convertView
                    .findViewById(R.id.event_address_finish);
            viewHolder.image = (CircleImageView) convertView
                    .findViewById(R.id.event_image_finish);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ApplicationModel applicationModel = data.get(position);
        // Each application must carry a non-null event, because every field in the row comes from
        // it.
        EventModel eventModel = applicationModel.getEvent();
        viewHolder.name.setText(eventModel.getName());
        viewHolder.address.setText(eventModel.getLocation());
        // Dashes become dots before the cut, which leaves the length unchanged, so "yyyy-MM-dd
        // HH:mm:ss" becomes "yyyy.MM.dd"; the play time needs at least ten characters.
        viewHolder.time.setText(eventModel.getPlayTime().replace("-", ".")
                .substring(0, 10));

        Glide.with(context).load(eventModel.getImageUrl())
                .into(viewHolder.image);

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView address;
        CircleImageView image;
    }
}
