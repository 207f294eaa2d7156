/*
 * Displays a grid of picture slots driven by two parallel lists held by reference. isAdds decides
 * whether each slot holds a picture, and bitmaps supplies that picture at the same index. A filled
 * slot shows its bitmap and the delete icon. An empty slot shows the add-image drawable and hides
 * the icon. Nothing here notifies the view, so changes to either list appear only after
 * notifyDataSetChanged is called on this adapter.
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

import java.util.List;

public class SelectPicAdapter extends BaseAdapter {

    private List<Boolean> isAdds;
    private List<Bitmap> bitmaps;
    private Context context;

    public SelectPicAdapter(Context context, List<Boolean> isAdds, List<Bitmap> bitmaps) {
        this.context = context;
        this.isAdds = isAdds;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        // The slot count comes from isAdds alone. bitmaps must have an entry at every index
        // flagged true, or get throws.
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_pic, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the image and the icon visibility, so a recycled slot never keeps the
        // previous slot's bitmap or delete icon.
        if (isAdds.get(position)) {
            viewHolder.pic.setImageBitmap(bitmaps.get(position));
            viewHolder.image.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so empty and filled
            // slots take the same size.
            viewHolder.image.setVisibility(View.INVISIBLE);
            viewHolder.pic.setImageResource(R.drawable.ic_add_groupimg);
        }
        return convertView;
    }

    /**
     * Caches the slot's delete icon and picture view once per inflated view.
     */
    class ViewHolder {
        ImageView image;
        ImageView pic;

        public ViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.delete_img);
            pic = (ImageView) itemView.findViewById(R.id.iv_addImage);
        }
    }
}
