/*
 * Lists the score statistics of an activity's evaluations, one row per entry of the list it is
 * given. Rows are recycled through a ViewHolder kept in the view's tag, and each row shows the
 * score with "星" and the count with "人".
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.ScoreStatisticModel;

import java.util.List;

/**
 * Score distribution of an activity's evaluations: one row per star level with its count.
 */
public class ActivitiesScoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is stored, so changes to it show up after notifyDataSetChanged.
     */
    private List<ScoreStatisticModel> data;

    public ActivitiesScoreAdapter(Context context, List<ScoreStatisticModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view already carries its holder in the tag, so the inflate step runs only for
        // new rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_activities_score, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ScoreStatisticModel statistic = data.get(i);
        // For example, a score of 5 is shown as "5星" and a count of 12 as "12人".
        viewHolder.score.setText(statistic.getScore() + "星");
        viewHolder.count.setText(statistic.getCount() + "人");
        return view;
    }

    class ViewHolder {
        TextView score, count;

        public ViewHolder(View view) {
            this.score = (TextView) view.findViewById(R.id.score_text);
            this.count = (TextView) view.findViewById(R.id.count_text);
        }
    }
}
