/*
 * Lists nearby run groups with avatar, name, summary, formatted distance and member count. Tapping
 * a row opens RunGroupHomeActivity with the group id passed as the "id" extra. The constructor and
 * setData both swap a null list for an empty ArrayList, so getCount never sees null. addData
 * appends a page to the held list in place, while setData replaces the list. Both trigger a
 * redraw.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.utils.DistanceUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CityGroupListAdapter extends BaseAdapter {

    private Context context;
    private List<GroupModel> data;

    public CityGroupListAdapter(Context context, List<GroupModel> data) {

        this.context = context;
        // The given list is kept by reference, so addData later appends to the caller's own list
        // object.
        this.data = data == null ? new ArrayList<GroupModel>() : data;
    }

    public void addData(List<GroupModel> data) {
        // A null or empty page is ignored without a redraw, so paging with no new results does not
        // refresh the view.
        if (this.data != null && data != null && !data.isEmpty()) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setData(List<GroupModel> data) {
        this.data = data == null ? new ArrayList<GroupModel>() : data;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_group, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The group is final so the click listener can capture it. The listener is replaced on
        // every bind, so a recycled row opens the group it currently shows, not the one it showed
        // before.
        final GroupModel group = data.get(position);
        Glide.with(context).load(group.getImageUrl()).into(viewHolder.imageInfoImageView);
        viewHolder.nameTextView.setText(group.getName());
        viewHolder.descriptionTextView.setText(group.getSummary());
        viewHolder.kmTextView.setText(DistanceUtil.formatDistance(group.getDistance()));
        // The count is joined to a fixed suffix, so the TextView receives a String and not an int
        // resource id.
        viewHolder.memberNumberTextView.setText(group.getMemberNumber() + "人");
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RunGroupHomeActivity.class);
                intent.putExtra("id", group.getId());
                ViewUtil.startActivity(context, intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout;
        CircleImageView imageInfoImageView;
        TextView nameTextView;
        TextView descriptionTextView;
        TextView kmTextView;
        TextView memberNumberTextView;

        public ViewHolder(View view) {
            layout = (RelativeLayout)view.findViewById(R.id.event_layout);
            imageInfoImageView = (CircleImageView) view.findViewById(R.id.image_view);
            nameTextView = (TextView) view.findViewById(R.id.textView21);
            descriptionTextView = (TextView) view.findViewById(R.id.event_content_title);
            kmTextView = (TextView) view.findViewById(R.id.event_num);
            memberNumberTextView = (TextView) view.findViewById(R.id.event_time);
        }
    }

}
