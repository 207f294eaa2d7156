/*
 * Lists activity participants with avatar, nickname and a marker on the signed-in user's row. When
 * a participant has a run record, the row also shows its distance and duration. Rows without a
 * record hide both figures, so recycled views do not show stale numbers.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 活动结果适配器
 */

public class ActivitiesResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows are read straight from this list and getCount follows its current size, so after
     * changing the list the caller must notify the adapter.
     */
    private List<RunGroupRunActivityUserModel> data;

    public ActivitiesResultAdapter(Context context, List<RunGroupRunActivityUserModel> data) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_result_layout, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RunGroupRunActivityUserModel runGroupRunActivityUserModel = data.get(i);

        Glide.with(context).load(runGroupRunActivityUserModel.getUser().getImageUrl()).into(viewHolder.image);
        viewHolder.name.setText(runGroupRunActivityUserModel.getUser().getNickname());
        // Marks the current user's row by comparing the user id with the id stored as a string in
        // preferences. With no stored id, the tag is left as the recycled view had it.
        if (PreferencesUtils.getString(context, "user_id") != null) {
            if (runGroupRunActivityUserModel.getUser().getId() == Integer.valueOf(PreferencesUtils.getString(context,
                    "user_id"))) {
                viewHolder.tag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tag.setVisibility(View.INVISIBLE);
            }
        }

        if (runGroupRunActivityUserModel.getRecord() != null) {
            viewHolder.num.setVisibility(View.VISIBLE);
            viewHolder.total.setVisibility(View.VISIBLE);
            // Distance uses two decimals in the default locale; for example, 5.236 becomes
            // "5.24km", and some locales write a comma instead of the point.
            viewHolder.num.setText(String.format("%.2f", runGroupRunActivityUserModel.getRecord().getTotalKm())
                    + "km");
            // The duration is cast to long before TimeUtils formats it, which drops any fractional
            // part.
            viewHolder.total.setText(TimeUtils
                    .getDuration((long) runGroupRunActivityUserModel.getRecord().getTotalDuration()));
        } else {
            viewHolder.num.setVisibility(View.INVISIBLE);
            viewHolder.total.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    class ViewHolder {
        CircleImageView image;
        TextView name, num, tag, total;
        ImageView more;

        public ViewHolder(View view) {
            // Each inflated row looks its views up once; num is bound to total_text_1 and holds
            // the distance, while total is bound to total_text and holds the duration.
            this.image = ((CircleImageView) view.findViewById(R.id.image_view));
            this.name = ((TextView) view.findViewById(R.id.name_text));
            this.num = ((TextView) view.findViewById(R.id.total_text_1));
            this.tag = ((TextView) view.findViewById(R.id.tag_view));
            this.total = ((TextView) view.findViewById(R.id.total_text));
        }
    }
}
