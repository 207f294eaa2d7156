package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;

import java.util.List;

/**
 * Distance groups of a run activity, in km. When editing (readOnly false) the last entry is the 0
 * placeholder shown as the "add" cell, and every other cell shows a delete mark (a tap removes
 * it). Read-only shows the groups alone.
 */
public class SelectKMAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Integer> data;
    private boolean readOnly;

    public SelectKMAdapter(Context context, List<Integer> data, boolean readOnly) {
        this.context = context;
        this.data = data;
        this.readOnly = readOnly;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_km, null);
            viewHolder.km = (TextView) convertView.findViewById(R.id.km_text);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (!readOnly && position == data.size() - 1) {
            viewHolder.km.setText("+ 添加组别");
            viewHolder.delete.setVisibility(View.GONE);
        } else {
            viewHolder.km.setText(kmName(data.get(position)));
            viewHolder.delete.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Same names as the groups sent on create: 21 and 42 are the marathons, others "<km>KM".
     */
    private String kmName(int km) {
        if (km == 21) {
            return "半马";
        } else if (km == 42) {
            return "全马";
        }
        return km + "KM";
    }

    class ViewHolder {
        TextView km;
        ImageView delete;
    }
}
