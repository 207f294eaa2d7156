/*
 * Lists the picker's choice labels, one row each, reusing recycled rows through a ViewHolder in
 * the view's tag. getItem returns the label itself, so callers can read the chosen string back
 * from the clicked position.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices of the data picker (sex, certificate, blood type ...), one label a row. A null list
 * shows no rows.
 */
public class DataAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;
    private LayoutInflater inflater;

    public DataAdapter(Context context, List<String> data) {
        this.context = context;
        // A non-null list is kept by reference, so later edits to it show after
        // notifyDataSetChanged; null becomes an empty list, so getCount returns 0.
        this.data = data == null ? new ArrayList<String>() : data;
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A null parent here drops the item root's layout params.
            convertView = inflater.inflate(R.layout.item_select_data, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.data_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(data.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}
