/*
 * Shows mileage labels as single-choice cells. A parallel Vector of Booleans holds one selected
 * flag per label. getView paints a selected cell with white text on the yellow button drawable and
 * the others in deposit_color on the outlined drawable. Callers flip the selection with
 * changeState, read it with getSelectPosition, and reset it with cleanSelect or updateVector. Only
 * the constructor, updateVector and cleanSelect size the flags from kms. setData only swaps the
 * list, so the flags keep their old length until one of those runs.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;

import java.util.List;
import java.util.Vector;

public class SelectMileageAdapter extends BaseAdapter {

    /**
     * Holds the selected flag for kms at the same index. While it is empty, getView applies no
     * selection styling.
     */
    private Vector<Boolean> mImage_bs = new Vector<>();
    private LayoutInflater inflater;
    private List<String> kms;
    /**
     * Holds the index passed to the last changeState call, or -1 after construction or
     * cleanSelect. changeState uses it to clear the previous selection, which keeps at most one
     * flag true.
     */
    private int lastPosition = -1;
    private Context context;

    public SelectMileageAdapter(Context context, List<String> kms) {
        this.context = context;
        this.kms = kms;
        inflater = LayoutInflater.from(context);
        updateVector();
    }

    public void setData(List<String> kms) {
        this.kms = kms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return kms.size();
    }

    @Override
    public Object getItem(int position) {
        return kms.get(position);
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
            convertView = inflater.inflate(R.layout.item_select_group, null);
            viewHolder.km = (TextView) convertView.findViewById(R.id.text_1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.km.setText(kms.get(position));
        // With no flags, the cell keeps the colors its inflated or recycled view already had.
        if (mImage_bs.size() != 0) {
            if (mImage_bs.elementAt(position)) {
                viewHolder.km.setTextColor(Color.WHITE);
                viewHolder.km.setBackgroundResource(R.drawable.button_yellow);
            } else {
                viewHolder.km.setTextColor(context.getResources().getColor(R.color.deposit_color));
                viewHolder.km.setBackgroundResource(R.drawable.preject_click_yellow);
            }
        }
        return convertView;
    }

    public void changeState(int position) {
        // Example: selecting 2 and then 5 clears flag 2 and sets flag 5. Tapping 5 again skips the
        // clear because lastPosition equals 5, and the toggle turns it off, so a repeat tap
        // deselects. The size check skips the clear when the flags were rebuilt shorter than the
        // old index.
        if (lastPosition != -1 && lastPosition != position && lastPosition < mImage_bs.size()) {
            mImage_bs.setElementAt(false, lastPosition);
        }
        mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);   //直接取反即可
        lastPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds all flags as false, one per label. lastPosition is left unchanged.
     */
    public void updateVector() {
        mImage_bs.clear();
        for (int i = 0; i < kms.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Scans the flags and returns the first true index, or -1 when nothing is selected.
     */
    public int getSelectPosition() {
        int position = -1;
        for (int i = 0; i < mImage_bs.size(); i++) {
            if (mImage_bs.elementAt(i)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Does the same rebuild as updateVector and also forgets the last selected index.
     */
    public void cleanSelect() {
        lastPosition = -1;
        mImage_bs.clear();
        for (int i = 0; i < kms.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView km;
    }
}
