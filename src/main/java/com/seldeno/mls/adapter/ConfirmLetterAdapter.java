/*
 * Feeds a grid in which each cell shows a player's name and loads that player's confirmation
 * letter image with Glide. getView reuses recycled cells through the ViewHolder stored in each
 * view's tag. The list is kept by reference, not copied, so changes to it show after
 * notifyDataSetChanged.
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
import com.seldeno.mls.model.PlayerModel;

import java.util.List;

/**
 * Grid of the players' confirmation letters: the letter image and the player's name.
 */
public class ConfirmLetterAdapter extends BaseAdapter {

    private Context context;
    private List<PlayerModel> data;
    private LayoutInflater inflater;

    /**
     * flag is the detail screen's mode ("topart" or "finshgame"); letters show the same in both.
     */
    public ConfirmLetterAdapter(Context context, List<PlayerModel> data, String flag) {
        // flag is not stored, so it changes nothing in how cells are drawn.
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list throws here.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the layout params declared on the item layout's
            // root.
            convertView = inflater.inflate(R.layout.item_confirm_letter, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.letter_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PlayerModel player = data.get(position);
        viewHolder.name.setText(player.getName());
        // Glide replaces any earlier load on the recycled image view, so a cell does not end up
        // showing a previous player's letter.
        Glide.with(context).load(player.getConfirmUrl()).into(viewHolder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
    }
}
