/*
 * Shows map POI items, each with its title and snippet, plus a circle marker per row that is red
 * when selected and white otherwise. Selection lives in mImage_bs, one Boolean per position kept
 * parallel to projects. updateVector appends the flags, changeState toggles them in single- or
 * multi-choice mode, and getSelectPosition reports the first selected index.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.seldeno.mls.R;

import java.util.List;
import java.util.Vector;

/**
 * 活动地点适配器
 */

public class ActiveSiteAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> projects;
    private boolean multiChoose;
    private LayoutInflater inflater;
    /**
     * updateVector appends one false per project each time it runs and never clears the vector, so
     * a second call doubles its length.
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    /**
     * Last toggled position in single-choice mode; -1 means nothing has been picked yet.
     */
    private int lastPosition = -1;

    public ActiveSiteAdapter(Context context, List<PoiItem> projects, boolean multiChoose) {
        this.context = context;
        this.projects = projects;
        this.multiChoose = multiChoose;
        inflater = LayoutInflater.from(context);
        updateVector();
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return projects.get(paramInt);
    }

    @Override
    public View getView(int paramInt, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_active_site, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PoiItem project = projects.get(paramInt);
        holder.name.setText(project.getTitle());
        holder.address.setText(project.getSnippet());
        // With no flags yet, the marker keeps whatever background the inflated or recycled view
        // already had.
        if (mImage_bs.size() != 0) {
            holder.tag.setBackgroundResource(makeBmp(mImage_bs.elementAt(paramInt)));
        }
        return view;
    }

    private int makeBmp(Boolean Image_b) {
        int image = R.drawable.text_circle_white;
        if (Image_b)
            image = R.drawable.text_circle_red;
        return image;
    }

    class ViewHolder {
        TextView name;
        TextView address;
        TextView tag;

        public ViewHolder(View paramView) {
            this.tag = ((TextView) paramView.findViewById(R.id.tag));
            this.name = ((TextView) paramView.findViewById(R.id.name));
            this.address = ((TextView) paramView.findViewById(R.id.address));
        }
    }

    public void changeState(int position) {
        if (multiChoose) {
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
        } else {
            // Single choice first clears the previous pick, then toggles the tapped row. Tapping 2
            // gives [F,F,T]; then tapping 0 gives [T,F,F]; tapping 0 again clears it and toggles
            // it back to true, so the row stays selected.
            if (lastPosition != -1)
                mImage_bs.setElementAt(false, lastPosition);
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
            lastPosition = position;
        }
        notifyDataSetChanged();
    }

    public void updateVector() {
        for (int i = 0; i < projects.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the lowest selected index, or -1 when none is set; in multi-choice mode any later
     * selections are not reported.
     */
    public int getSelectPosition() {
        int result = -1;
        for (int i = 0; i < mImage_bs.size(); i++) {
            if (mImage_bs.elementAt(i)) {
                result = i;
                break;
            }
        }
        return result;
    }

}
