/*
 * Backs a list with one row per player plus one blank row at the end, at position players.size().
 * getView inflates item_signs only when no view is recycled and keeps the child views in a
 * ViewHolder stored in the view tag. Player rows show the player's name and the event image taken
 * from eventDetailsModel. The trailing row hides its image, prompt, layout and name.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.EventDetailsModel;
import com.seldeno.mls.model.PlayerModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class CostDetailsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PlayerModel> players;
    private EventDetailsModel eventDetailsModel;
    private Context context;

    public CostDetailsAdapter(Context context, List<PlayerModel> players,
            EventDetailsModel eventDetailsModel) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.players = players;
        this.eventDetailsModel = eventDetailsModel;
    }

    @Override
    public int getCount() {
        // Adds one row beyond the players, so three players give a count of 4, with the blank row
        // at position 3.
        return players.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The trailing row has no player, so its own position is returned (boxed as an Integer) in
        // place of a PlayerModel.
        if (players.size() == position) {
            return position;
        } else

            return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_signs, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.sgins_name);
            viewHolder.headView = (ImageView) convertView
                    .findViewById(R.id.signs_head_iamge);
            viewHolder.promptView = (ImageView) convertView
                    .findViewById(R.id.signs_prompt);
            viewHolder.siginsView = (RelativeLayout) convertView
                    .findViewById(R.id.signs_relative);
            viewHolder.moneyView = (TextView) convertView
                    .findViewById(R.id.money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Visibility is set in both branches because views are recycled: a view last used for the
        // blank row would otherwise stay invisible when it is reused for a player.
        if (players.size() == position) {
            viewHolder.headView.setVisibility(View.INVISIBLE);
            viewHolder.promptView.setVisibility(View.INVISIBLE);
            viewHolder.siginsView.setVisibility(View.INVISIBLE);
            viewHolder.nameView.setVisibility(View.INVISIBLE);
        } else {
            // Every player row shows the same image, the event's imageUrl reached through the
            // application, so that chain must be non-null whenever players is non-empty.
            Glide.with(context)
                    .load(eventDetailsModel.getApplication().getEvent()
                            .getImageUrl()).into(viewHolder.headView);
            viewHolder.nameView.setText(players.get(position).getName());
            viewHolder.headView.setVisibility(View.VISIBLE);
            viewHolder.promptView.setVisibility(View.VISIBLE);
            viewHolder.siginsView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.VISIBLE);

        }

        return convertView;
    }

    public class ViewHolder {
        ImageView headView;
        TextView nameView;
        ImageView promptView;
        TextView moneyView;
        RelativeLayout siginsView;
    }
}
