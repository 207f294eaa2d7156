/*
 * Binds recommended running spots, each row with a picture loaded by Glide and a description. The
 * ViewHolder looks up its views in its constructor and is kept in the row's tag for reuse. The
 * list is kept by reference, so changes to it show after notifyDataSetChanged, and a null list
 * fails on getCount.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.ShrinesModel;

import java.util.List;

/**
 * Recommended running spots: picture and description. Taps are handled by the list's owner.
 */
public class RecommendAddressAdapter extends BaseAdapter {

    private Context context;
    private List<ShrinesModel> data;

    public RecommendAddressAdapter(Context context, List<ShrinesModel> data) {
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
            // Inflating against the parent with attachToRoot false keeps the item root's layout
            // params without adding the row to the list twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_address, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShrinesModel shrine = data.get(position);
        viewHolder.description.setText(shrine.getDescription());
        // A spot without an image URL still gets a load.
        if (shrine.getImageUrl() != null) {
            Glide.with(context).load(shrine.getImageUrl()).into(viewHolder.image);
        } else {
            // Loading null clears the recycled image view, so the row does not keep a previous
            // spot's picture.
            Glide.with(context).load((String) null).into(viewHolder.image);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView description;

        /**
         * View lookups happen once, when a row is first inflated.
         */
        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.address_img);
            description = (TextView) view.findViewById(R.id.description_text);
        }
    }
}
