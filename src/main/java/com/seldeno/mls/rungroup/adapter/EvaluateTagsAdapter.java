/*
 * Shows evaluation tags and tracks selection in a parallel Vector of flags, one per tag, in either
 * multi-choice or single-choice mode. changeState toggles a flag; in single-choice mode it also
 * clears the previously chosen flag recorded in lastPosition. getView colors each tag's text and
 * background from its flag, and getSelectPosition and getSelectData read the flags back. The flags
 * are sized only by updateVector and cleanSelect, so one of them must run after the data changes
 * size, before positions past the old size are bound or toggled.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.EvaluateTagModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EvaluateTagsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Selection flags indexed the same as data; its size must match data for getView and
     * changeState.
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    private List<EvaluateTagModel> data;
    private boolean multiChoose;
    /**
     * -1 means no tag has been chosen yet in single-choice mode.
     */
    private int lastPosition = -1;
    public EvaluateTagsAdapter(Context context, List<EvaluateTagModel> data, boolean multiChoose) {
        this.context = context;
        this.data = data;
        this.multiChoose = multiChoose;
        inflater = LayoutInflater.from(context);
        updateVector();
    }

    /**
     * Replaces the tags but leaves the flags untouched. Call updateVector or cleanSelect afterward
     * if the size changes.
     */
    public void setData(List<EvaluateTagModel> data) {
        this.data = data;
        notifyDataSetChanged();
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
            convertView = inflater.inflate(R.layout.item_evaluate_tags, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tag_name);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final EvaluateTagModel evaluateTagModel = data.get(position);
        viewHolder.name.setText(evaluateTagModel.getName());
        // An empty flag vector occurs when data is empty; in that case colors and backgrounds are
        // left as they are.
        if (mImage_bs.size() == 0) {
        } else {
            if (mImage_bs.elementAt(position)) {
                viewHolder.name.setTextColor(Color.parseColor("#ff9632"));
            } else {
                viewHolder.name.setTextColor(Color.parseColor("#454545"));
            }

            viewHolder.layout.setBackgroundResource(makeBmp(mImage_bs.elementAt(position)));
        }

        return convertView;
    }

    private int makeBmp(boolean b) {
        if (b) {
            return R.drawable.preject_click_yellow;
        } else {
            return R.drawable.preject_click_gray;
        }
    }

    public void changeState(int position) {
        // In multi-choice mode, each tap toggles its own flag independently of the others.
        if (multiChoose) {
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
        } else {
            // In single-choice mode, selecting 2 and then tapping 4 clears flag 2, sets flag 4 and
            // records 4. Tapping 4 again toggles it off while lastPosition stays 4, leaving
            // nothing selected.
            if (lastPosition != -1 && lastPosition != position) {
                mImage_bs.setElementAt(false, lastPosition);
            }
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
            lastPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every flag to false, one per tag, but keeps lastPosition, unlike cleanSelect.
     */
    public void updateVector() {
        mImage_bs.clear();
        for (int i = 0; i < data.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        // Returns the lowest selected index, or -1 when none is selected; in multi-choice mode,
        // the other selected indexes are ignored.
        int position = -1;
        for (int i = 0; i < mImage_bs.size(); i++) {
            if (mImage_bs.elementAt(i) == true) {
                position = i;
                break;
            }
        }
        return position;
    }

    public List<EvaluateTagModel> getSelectData() {
        List<EvaluateTagModel> evaluateTagModels = new ArrayList<>();
        // Collects the selected tags in index order, so the result matches the display order.
        for (int i = 0; i < mImage_bs.size(); i++) {
            if (mImage_bs.elementAt(i) == true) {
                evaluateTagModels.add(data.get(i));
            }
        }
        return evaluateTagModels;
    }

    //清空选择
    public void cleanSelect() {
        lastPosition = -1;
        mImage_bs.clear();
        for (int i = 0; i < data.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView name;
        LinearLayout layout;
    }
}
