/*
 * Shows a list of onlookers. Each row has a circular avatar, loaded by Glide from the model's
 * image URL, and the nickname beside it. Rows are built from the list given to the constructor or
 * setData, reading the entry at the given position on each getView call.
 */
package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.model.OnLookersModel;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class OnlookerListAdapter extends BaseAdapter {

    private List<OnLookersModel> recordPaces;
    private Context context;
    private LayoutInflater inflater;
    private double maxPace;

    public OnlookerListAdapter(Context context,
                               List<OnLookersModel> recordPaces) {
        super();
        this.context = context;
        this.recordPaces = recordPaces;
        inflater = LayoutInflater.from(context);
    }

    public void setProgressMax(double max) {
        maxPace = max;
    }

    /**
     * Takes only an ArrayList, although the field and the constructor accept any List. Like the
     * constructor, it keeps the reference it is given.
     */
    public void setData(ArrayList<OnLookersModel> data) {
        recordPaces = data;
    }

    @Override
    public int getCount() {
        return recordPaces.size();
    }

    @Override
    public Object getItem(int position) {
        return recordPaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (holder == null) {
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_onlooker_list,
                        null);
            }
            holder.image = (CircleImageView) convertView.findViewById(R.id.tag_img);
            holder.name = (TextView) convertView.findViewById(R.id.home_tag1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Glide.with(context) ties the request to that context's lifecycle. Loading into a
        // recycled ImageView replaces any earlier request for the same view, so a scrolled row
        // ends up with its own avatar.
        Glide.with(context).load(recordPaces.get(position).getImageUrl())
                .into(holder.image);
        holder.name.setText(recordPaces.get(position).getNickname());
        return convertView;
    }

    /**
     * Holds the avatar and nickname views of one row.
     */
    class ViewHolder {
        CircleImageView image;
        TextView name;
    }
}
