/*
 * Supplies grid cells inflated from item_grid_list. It holds a list of HomeTagModel, which
 * refleshDate replaces before calling notifyDataSetChanged.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.HomeTagModel;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    List<HomeTagModel> homeTagModels;
    Context context;

    public GridViewAdapter(Context context, List<HomeTagModel> homeTagModels) {
        this.homeTagModels = homeTagModels;
        this.context = context;
    }
    public void refleshDate(List<HomeTagModel> events) {
        this.homeTagModels = events;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // The grid always has three cells, whatever homeTagModels holds. getItem indexes straight
        // into that list, so the list needs at least three entries for getItem to answer for every
        // cell.
        return 3;

    }

    @Override
    public Object getItem(int position) {
        return homeTagModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated with the parent so its layout params apply, but it is not
        // attached, and it gets a ViewHolder in its tag; a recycled cell is returned as it is.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_list,
                    viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{ViewHolder viewHolder = (ViewHolder) view.getTag();
        }

       
        return view;
    }

    class ViewHolder {
        ImageView imageViewIcon;
        TextView textViewItem01;

        public ViewHolder(View view) {
            imageViewIcon = (ImageView) view.findViewById(R.id.tag_img);
            textViewItem01 = (TextView) view.findViewById(R.id.home_tag1);

        }
    }
}
