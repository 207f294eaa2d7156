/*
 * Shows distance options from item_result_km and tracks which are selected in mImage_bs, one flag
 * per item in the same order as the data. changeState toggles a row and refreshes the list, and
 * getSelectPosition reads the selection back. updateVector rebuilds the flags from the current
 * data size and must run again after the data list changes size, or getView and changeState can
 * index past the flags.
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
import com.seldeno.mls.rungroup.model.KmModel;

import java.util.List;
import java.util.Vector;

public class ResultKMAdapter extends BaseAdapter {

    private Context          context;
    private List<KmModel>    data;
    /**
     * Selection flags, index-aligned with data; lastPosition is the last index toggled in
     * single-choice mode, -1 when none.
     */
    private Vector<Boolean>  mImage_bs = new Vector<Boolean>();
    private int              lastPosition  = -1;
    private boolean          multiChoose   = false;

    public ResultKMAdapter(Context context, List<KmModel> data) {
        this.context = context;
        this.data = data;
        updateVector();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_result_km, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        KmModel map = data.get(position);
        viewHolder.content.setText(map.getName());

        // With no flags the row keeps its default look; otherwise a selected row gets orange text
        // and the yellow background, an unselected one dark gray text and the gray background.
        if (mImage_bs.size() != 0) {
            if (mImage_bs.elementAt(position)) {
                viewHolder.content.setTextColor(Color.parseColor("#ff9632"));
            } else {
                viewHolder.content.setTextColor(Color.parseColor("#454545"));
            }
            viewHolder.content.setBackgroundResource(makeBmp(mImage_bs.elementAt(position)));
        }

        return convertView;
    }

    class ViewHolder {
        TextView content;

        public ViewHolder(View view) {
            content = (TextView) view.findViewById(R.id.km_name);
        }
    }

    private int makeBmp(boolean check) {

        return check ? R.drawable.preject_click_yellow : R.drawable.preject_click_gray;
    }

    public void changeState(int pos) {
        if (multiChoose == true) {

            mImage_bs.setElementAt(!mImage_bs.elementAt(pos), pos);
        } else {

            // Single choice: e.g. with row 2 selected, tapping row 4 clears 2 and sets 4, leaving
            // lastPosition at 4; tapping 4 again just toggles it off.
            if (lastPosition != -1 && lastPosition != pos) mImage_bs.setElementAt(false, lastPosition);
            mImage_bs.setElementAt(!mImage_bs.elementAt(pos) ? true : false, pos);
            lastPosition = pos;
        }

        notifyDataSetChanged();
    }

    public void updateVector() {
        mImage_bs.clear();
        lastPosition = -1;
        for (int i = 0; i < data.size(); i++) {
            mImage_bs.add(false);

        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected index, or -1 when nothing is selected or there are no flags.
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
}
