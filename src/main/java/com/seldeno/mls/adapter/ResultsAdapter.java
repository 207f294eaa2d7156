/*
 * Shows an event's results, one row per player in list order; getCount and getItem read straight
 * from the list given to the constructor, and getView binds a row from it. getView inflates
 * item_results only when there is no row to recycle, and caches the row's three TextViews in a
 * ViewHolder kept as the row's tag. The adapter stores the caller's list itself, not a copy, so
 * later changes to that list show up in rows bound after the change.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.PlayerModel;

import java.util.List;

/**
 * Result rows of an event: player name, rank and finishing time.
 */
public class ResultsAdapter extends BaseAdapter {

    private Context context;
    private List<PlayerModel> data;
    private LayoutInflater inflater;

    public ResultsAdapter(Context context, List<PlayerModel> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so a player's id changes whenever players are inserted
        // or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so a new row is built and tagged;
        // otherwise the tag already holds that row's holder, and the findViewById lookups are
        // skipped.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null root means the root layout params declared in item_results are
            // not applied.
            convertView = inflater.inflate(R.layout.item_results, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name_text);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.rank_text);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PlayerModel player = data.get(position);
        viewHolder.name.setText(player.getName());
        viewHolder.rank.setText("名次:" + player.getResultRank());
        // Players without a time show an empty time column.
        viewHolder.time.setText(player.getResultTime() == null ? "" : "成绩:" + player.getResultTime());
        return convertView;
    }

    /**
     * Holds one row's three text views, so binding a recycled row only sets text.
     */
    class ViewHolder {
        TextView name;
        TextView rank;
        TextView time;
    }
}
