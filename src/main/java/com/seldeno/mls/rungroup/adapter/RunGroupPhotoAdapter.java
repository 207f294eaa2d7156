/*
 * Fills a grid with run group photo thumbnails. getView inflates a cell only when no recycled cell
 * is offered, keeps its ImageView in a ViewHolder stored as the cell's tag, and on every bind
 * hands the chosen URL to Glide. The list is read live, so the grid shows changes to it only after
 * notifyDataSetChanged is called.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.PhotoModel;

import java.util.List;

/**
 * Grid of a run group's photos, one thumbnail per cell.
 */
public class RunGroupPhotoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied. getCount and getView read it on each call.
     */
    private List<PhotoModel> data;

    public RunGroupPhotoAdapter(Context context, List<PhotoModel> data) {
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
        // The position doubles as the id, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is nothing to recycle. The holder is built once per
        // inflated cell and found again later through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rungroup_photo, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PhotoModel photo = data.get(position);
        // Thumbnails prefer the compressed image and fall back to the plain URL.
        String url = photo.getCompressImageUrl() != null ? photo.getCompressImageUrl() : photo.getImageUrl();
        // Loading into the holder's ImageView replaces any request still running for the photo
        // that cell showed before it was recycled.
        Glide.with(context).load(url).into(viewHolder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.photo_img);
        }
    }
}
