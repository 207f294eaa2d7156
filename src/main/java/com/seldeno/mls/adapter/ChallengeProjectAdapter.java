/*
 * Lists challenge projects with their distance, description and a row of star icons for their
 * level, and keeps a single-choice selection that the host drives by position. mImage_bs holds one
 * flag per project and lastPosition holds the last row toggled. getView paints the selected row
 * yellow and the others gray. updateVector or cleanSelect must fill the flags before changeState
 * is called. They must be called again after setData swaps the list, because neither setData nor
 * the constructor sizes the vector.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.model.ActivitiesModel;

import java.util.List;
import java.util.Vector;

public class ChallengeProjectAdapter extends BaseAdapter {
    private Context context;
    private List<ActivitiesModel> activitiesModels;
    private LayoutInflater inflater;
    /**
     * One selection flag per project, indexed by position and empty until filled.
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    /**
     * -1 means no row has been toggled since the last cleanSelect.
     */
    private int lastPosition = -1;

    public ChallengeProjectAdapter(Context context, List<ActivitiesModel> activitiesModels) {
        this.context = context;
        this.activitiesModels = activitiesModels;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ActivitiesModel> activitiesModels) {
        this.activitiesModels = activitiesModels;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return activitiesModels.size();
    }

    @Override
    public Object getItem(int position) {
        return activitiesModels.get(position);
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
            convertView = inflater.inflate(R.layout.item_challenge_project, null);
            viewHolder.km = (TextView) convertView.findViewById(R.id.tv_run_distance);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_run_number);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.levellayout = (LinearLayout) convertView.findViewById(R.id.level_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ActivitiesModel model = activitiesModels.get(position);
        viewHolder.km.setText(model.getKm() + "km");
        viewHolder.number.setText("(" + model.getDescription() + ")");
        // A recycled row still holds the stars of the item it showed before, so they are removed
        // before model.getLevel() new ones are added. A level of 3 gives three star images; a
        // level of 0 or less gives none.
        viewHolder.levellayout.removeAllViews();
        for (int i = 0; i < model.getLevel(); i++) {
            // Each star is a fresh ImageView, added with the default layout parameters that
            // addView supplies.
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.xingxing);
            viewHolder.levellayout.addView(imageView);
        }
        // While the vector is empty, a row keeps whatever background the layout or an earlier bind
        // gave it.
        if (mImage_bs.size() != 0) {
            viewHolder.layout.setBackgroundResource(makeBmp(mImage_bs.elementAt(position)));
        }
        return convertView;
    }

    private int makeBmp(boolean flag) {
        return flag ? R.drawable.preject_click_yellow : R.drawable.preject_click_gray;
    }

    /**
     * Single choice: the previously toggled row is cleared before the given one flips. Selecting 1
     * then 3 leaves only 3 true. Selecting 3 again turns it off, and lastPosition stays 3.
     */
    public void changeState(int position) {

        if (lastPosition != -1 && (lastPosition != position)) {
            mImage_bs.setElementAt(false, lastPosition);
        }
        mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
        lastPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Refills one false per project but, unlike cleanSelect, leaves lastPosition unchanged.
     */
    public void updateVector() {
        mImage_bs.clear();
        for (int i = 0; i < activitiesModels.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the first true flag's index, or -1 when none is set.
     */
    public int getSelectPosition() {
        int temp = -1;
        for (int i = 0; i < mImage_bs.size(); i++) {
            if (mImage_bs.elementAt(i)) {
                temp = i;
                break;
            }
        }
        return temp;
    }

    public void cleanSelect() {
        lastPosition = -1;
        mImage_bs.clear();
        for (int i = 0; i < activitiesModels.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView name;
        TextView km;
        TextView number;
        LinearLayout layout;
        LinearLayout levellayout;
    }


}
