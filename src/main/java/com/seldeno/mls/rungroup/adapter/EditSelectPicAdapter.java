/*
 * Fills a grid of picture slots, where each position shows either a loaded image from urls or an
 * add placeholder, chosen by the Boolean at the same index in isAdds. isAdds sets the row count,
 * so urls needs an entry at every index whose flag is true. Both lists are held by reference, and
 * the caller changes them and then calls notifyDataSetChanged.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldeno.mls.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class EditSelectPicAdapter extends BaseAdapter {

    private Context context;
    private List<Boolean> isAdds;
    private List<String> urls;
    private List<Bitmap> bitmaps;

    public EditSelectPicAdapter(Context context, List<Boolean> isAdds, List<String> urls) {
        this.context = context;
        this.isAdds = isAdds;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return isAdds.size();
    }

    @Override
    public Object getItem(int position) {
        return isAdds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_pic, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For a true flag, the URL is loaded and the delete icon is shown. For a false flag, the
        // icon is set INVISIBLE rather than GONE, so it keeps its space and the slot size stays
        // the same.
        if (isAdds.get(position)) {
            Glide.with(context).load(urls.get(position)).into(viewHolder.pic);
            viewHolder.image.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image.setVisibility(View.INVISIBLE);
            // Cancels any load still aimed at this recycled view, so a late image cannot overwrite
            // the add placeholder set next.
            Glide.clear(viewHolder.pic);
            viewHolder.pic.setImageResource(R.drawable.ic_add_groupimg);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ImageView pic;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.delete_img);
            pic = (ImageView) view.findViewById(R.id.iv_addImage);
        }
    }
}
