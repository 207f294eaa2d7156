/*
 * Shows run groups as rows of item_search_group with name, member count, location, distance and
 * avatar. Rows reuse a ViewHolder stored in the view's tag. The avatar is loaded on every bind, so
 * a recycled row shows this group's image or none.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class RunGroupAdapter extends BaseAdapter {

    private Context           context;
    private List<GroupModel> data;

    public RunGroupAdapter(Context context, List<GroupModel> data) {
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

        // A new row is inflated and its views cached only when none is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_group, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupModel member = data.get(position);
        viewHolder.name.setText(member.getName());
        // The count reads as "N people".
        viewHolder.num.setText(member.getMemberNumber() + "人");
        viewHolder.address.setText(member.getLocation());
        // Distances of 1000 or more are divided by 1000 and shown with two decimals in km, e.g.
        // 1534 gives "1.53km"; smaller values are printed unchanged with an "m" suffix.
        if (member.getDistance() >= 1000.0d) viewHolder.distance.setText(String.format("%.2f", member.getDistance() / 1000.0d) + "km");
        else {
            viewHolder.distance.setText(member.getDistance() + "m");
        }
        // A null image URL loads nothing, which cancels any earlier request and clears the image.
        if (member.getImageUrl() != null) {
            Glide.with(context).load(member.getImageUrl()).into(viewHolder.image);
        } else {
            Glide.with(context).load((String) null).into(viewHolder.image);
        }

        return convertView;

    }

    /**
     * Child views looked up once per inflated row; the distance text is bound to the event_num id.
     */
    class ViewHolder {
        CircleImageView image;
        TextView        name;
        TextView        num;
        TextView        address;
        TextView        distance;

        public ViewHolder(View view) {
            image = (CircleImageView) view.findViewById(R.id.image_view);
            name = (TextView) view.findViewById(R.id.name_text);
            num = (TextView) view.findViewById(R.id.num_text);
            address = (TextView) view.findViewById(R.id.address_text);
            distance = (TextView) view.findViewById(R.id.event_num);
        }
    }
}
