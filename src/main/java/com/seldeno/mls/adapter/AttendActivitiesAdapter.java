/*
 * Supplies rows for a ListView of GroupActivitiesModel entries, showing each wrapped activity's
 * name in a style chosen by comparing its start time with the current moment. getView inflates a
 * row only when no recycled view is given and keeps its four child views in a ViewHolder set as
 * the row's tag. Each later call just rebinds those views. Both style branches set the same four
 * properties, so a recycled row never keeps the look of the item it showed before.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.GroupActivitiesModel;
import com.seldeno.mls.utils.DateFormatterUtil;

import java.util.Date;
import java.util.List;

public class AttendActivitiesAdapter extends BaseAdapter {
    private Context context;
    private List<GroupActivitiesModel> data;
    private LayoutInflater inflater;

    public AttendActivitiesAdapter(Context context, List<GroupActivitiesModel> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_attend_activities, null);
            viewHolder.activies_text = (TextView) convertView.findViewById(R.id.activities_name);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_1);
            viewHolder.status = (TextView) convertView.findViewById(R.id.textView37);
            viewHolder.rightView = (ImageView) convertView.findViewById(R.id.imageView25);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The holder came from the tag, so a recycled row is fully rebound from the model at this
        // position.
        GroupActivitiesModel model = data.get(position);
        viewHolder.activies_text.setText(model.getActivity().getName());
        // When DateFormatterUtil.isBefore reports the start time as earlier than now, the row gets
        // the gray background, gray text, a visible status label and the plain arrow. Otherwise it
        // gets the green background, white text, a hidden label and the white arrow.
        if (DateFormatterUtil.isBefore(model.getActivity().getStartTime(), new Date())) {
            viewHolder.status.setVisibility(View.VISIBLE);
            viewHolder.layout.setBackgroundResource(R.drawable.run_button_gray);
            viewHolder.activies_text.setTextColor(Color.parseColor("#aaaaaa"));
            viewHolder.rightView.setImageResource(R.drawable.ic_right);
        } else {
            viewHolder.status.setVisibility(View.GONE);
            viewHolder.layout.setBackgroundResource(R.drawable.run_button_green);
            viewHolder.activies_text.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.rightView.setImageResource(R.drawable.ic_right_white);
        }
        return convertView;
    }

    class ViewHolder {
        TextView activies_text;
        RelativeLayout layout;
        TextView status;
        ImageView rightView;
    }
}
