/*
 * Shows each KmModel's name in its own grid cell. Cells are reused through a ViewHolder stored as
 * the view's tag. The adapter reads the list given to its constructor directly and sets no click
 * handling. The grid's owner maps a tapped position back to a KmModel through getItem.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.KmModel;

import java.util.List;

/**
 * Groups an activity offers for sign-up, one cell per group name. Taps are handled by the grid's
 * owner.
 */
public class SignUpSelectKMAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so changes the owner makes appear after notifyDataSetChanged.
     */
    private List<KmModel> data;

    public SignUpSelectKMAdapter(Context context, List<KmModel> data) {
        this.context = context;
        this.data = data;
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
        // The position is the id. An item-click handler gets the same number and can pass it to
        // getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_result_km, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the group's name is shown. Its km value is not used in this cell.
        viewHolder.content.setText(data.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView content;

        public ViewHolder(View view) {
            content = (TextView) view.findViewById(R.id.km_name);
        }
    }
}
