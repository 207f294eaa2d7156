/*
 * Lists the result of a finished activity, one row per entry in the given list, in list order.
 * Rows are recycled through a ViewHolder kept in the view's tag. The rank is the row position plus
 * one, and the avatar and nickname come from each entry's user. Distance and duration come from
 * the entry's record, with empty text when there is no record, so the caller must pass the list
 * already sorted by result.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldeno.mls.R;
import com.seldeno.mls.run.model.RunRecordModel;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CircleImageView;

import java.util.List;

/**
 * Short result list of a finished activity: place, avatar, nickname, distance and duration of
 * each user's record. Users are expected to carry a record (the screen adds only those).
 */
public class ResultListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself is stored; the order of this list is the order of the ranks.
     */
    private List<RunGroupRunActivityUserModel> data;

    public ResultListAdapter(Context context, List<RunGroupRunActivityUserModel> data) {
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
        // The position is returned as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New rows are inflated and tagged; recycled rows reuse their holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_result_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RunGroupRunActivityUserModel activityUser = data.get(i);
        // The rank is 1-based from the position: the first row shows "1".
        viewHolder.rank.setText(String.valueOf(i + 1));
        // The user is read without a null check here, so every entry must carry a user.
        Glide.with(context).load(activityUser.getUser().getImageUrl()).into(viewHolder.image);
        viewHolder.name.setText(activityUser.getUser().getNickname());
        RunRecordModel record = activityUser.getRecord();
        // Without a record, both texts are cleared so a recycled row does not show another user's
        // result.
        if (record != null) {
            // Two decimals in the default locale: 5.126 km is shown as "5.13km".
            viewHolder.km.setText(String.format("%.2f", record.getTotalKm()) + "km");
            // The duration is cast to long before formatting, so any fraction is dropped.
            viewHolder.duration.setText(TimeUtils.getDuration((long) record.getTotalDuration()));
        } else {
            viewHolder.km.setText("");
            viewHolder.duration.setText("");
        }
        return view;
    }

    class ViewHolder {
        CircleImageView image;
        TextView rank, name, km, duration;

        public ViewHolder(View view) {
            this.rank = (TextView) view.findViewById(R.id.rank_text);
            this.image = (CircleImageView) view.findViewById(R.id.image_view);
            this.name = (TextView) view.findViewById(R.id.name_text);
            this.km = (TextView) view.findViewById(R.id.km_text);
            this.duration = (TextView) view.findViewById(R.id.duration_text);
        }
    }
}
