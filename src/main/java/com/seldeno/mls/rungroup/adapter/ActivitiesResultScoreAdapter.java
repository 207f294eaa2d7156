/*
 * Lists the same participant rows as the plain result list, using item_result_layout_1, and reuses
 * the tag view to show when the run record ended. The tag's visibility is first set by the
 * current-user check, and the record branch then overrides it. As a result, any row with a record
 * shows its end time, and any row without one hides the tag.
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

public class ActivitiesResultScoreAdapter extends BaseAdapter {
    private Context context;
    private List<RunGroupRunActivityUserModel> data;

    public ActivitiesResultScoreAdapter(Context context, List<RunGroupRunActivityUserModel> data) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_result_layout_1, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RunGroupRunActivityUserModel runGroupRunActivityUserModel = data.get(i);

        Glide.with(context).load(runGroupRunActivityUserModel.getUser().getImageUrl()).into(viewHolder.image);
        viewHolder.name.setText(runGroupRunActivityUserModel.getUser().getNickname());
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
            // Overrides the current-user visibility set just above: every row that has a record
            // shows the tag, now carrying the end time.
            viewHolder.tag.setVisibility(View.VISIBLE);
            viewHolder.num.setText(String.format("%.2f", runGroupRunActivityUserModel.getRecord().getTotalKm())
                    + "km");
            viewHolder.total.setText(TimeUtils
                    .getDuration((long) runGroupRunActivityUserModel.getRecord().getTotalDuration()));
            // endTime is cut at fixed character positions, so it must be at least 16 characters
            // long. For text laid out as yyyy-MM-dd HH:mm, characters 5–6 give the month, 8–9 the
            // day, and 10–15 a space plus HH:mm.
            String dataTi = runGroupRunActivityUserModel.getRecord().getEndTime();
            // Month and day are each followed by a literal suffix character, then the time. A null
            // endTime or one shorter than 16 characters throws here.
            dataTi = dataTi.substring(5, 7) + "月" + dataTi.substring(8, 10) + "日" + dataTi.substring(10, 16);
            viewHolder.tag.setText(dataTi);
        } else {
            viewHolder.num.setVisibility(View.INVISIBLE);
            viewHolder.total.setVisibility(View.INVISIBLE);
            // Without a record the tag stays hidden, even on the current user's row.
            viewHolder.tag.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    class ViewHolder {
        CircleImageView image;
        TextView name, num, tag, total;
        ImageView more;

        public ViewHolder(View view) {
            this.image = ((CircleImageView) view.findViewById(R.id.image_view));
            this.name = ((TextView) view.findViewById(R.id.name_text));
            this.num = ((TextView) view.findViewById(R.id.total_text_1));
            this.tag = ((TextView) view.findViewById(R.id.tag_view));
            this.total = ((TextView) view.findViewById(R.id.total_text));
        }
    }
}
