/*
 * Lists run groups with avatar, name, member count and location. A tap on a row starts
 * RunGroupHomeActivity with the group's id. Rows are recycled through a ViewHolder kept in the
 * view's tag. Each getView call rebinds every field and the click listener, so nothing from a
 * row's earlier group is left behind. The adapter reads the list it was given directly, and the
 * grid sees changes to it only after notifyDataSetChanged.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;

import java.util.List;

/**
 * Run groups that meet at a running spot. Tapping a row opens that group's home screen.
 */
public class RunShrineGroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. Each call reads its size and items live.
     */
    private List<GroupModel> data;

    public RunShrineGroupAdapter(Context context, List<GroupModel> data) {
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
        // The position is the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params. The list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_group, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous click listener below can capture the group bound at this
        // position.
        final GroupModel group = data.get(position);
        viewHolder.name.setText(group.getName());
        // The member count is followed by "人", so a group of 12 shows "12人".
        viewHolder.num.setText(group.getMemberNumber() + "人");
        viewHolder.address.setText(group.getLocation());
        // The spot is the place, so the distance column is not used here.
        viewHolder.distance.setVisibility(View.GONE);
        // A null URL cancels any earlier load on this row and clears its picture.
        Glide.with(context).load(group.getImageUrl()).into(viewHolder.image);
        // Set on every bind so a recycled row opens its current group.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RunGroupHomeActivity.class);
                // Only the group's id goes into the intent, under the key "id".
                intent.putExtra("id", group.getId());
                ViewUtil.startActivity(context, intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView image;
        TextView name;
        TextView num;
        TextView address;
        TextView distance;

        public ViewHolder(View view) {
            image = (CircleImageView) view.findViewById(R.id.image_view);
            name = (TextView) view.findViewById(R.id.name_text);
            num = (TextView) view.findViewById(R.id.num_text);
            address = (TextView) view.findViewById(R.id.address_text);
            // The distance field is the layout's event_num text, which getView always hides.
            distance = (TextView) view.findViewById(R.id.event_num);
        }
    }
}
