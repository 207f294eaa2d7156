/*
 * Lists recommended running groups, each with an icon, a name and a role label when the current
 * user holds a leading role. Tapping a row opens RunGroupHomeActivity with that group's id.
 * getView inflates item_recommend_group once per new row and caches the views in a ViewHolder tag.
 * It then rebinds the image, name, role label and click listener from the GroupModel at that
 * position.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.activity.RunGroupHomeActivity;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.RoundImageView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 推荐团体
 */
public class RecommendGroupAdapter extends BaseAdapter {
    private Context context;
    private List<GroupModel> data;

    public RecommendGroupAdapter(Context context, List<GroupModel> data) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_group, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GroupModel groupModel = data.get(position);
        // Glide replaces any earlier request on the same ImageView, so a recycled row does not
        // keep loading the previous group's icon.
        Glide.with(context).load(groupModel.getImageUrl()).into(viewHolder.imageViewIcon);
        viewHolder.textViewItem01.setText(groupModel.getName());
        // Without a current user the label is hidden, and role 0 hides it too. Roles 1 and 2 show
        // the two leader titles. Any other value leaves the label's text and visibility as the
        // recycled row last had them.
        if (groupModel.getCurrentUser() != null) {

            if (groupModel.getCurrentUser().getRole() == 0) {
                viewHolder.role_text.setVisibility(View.GONE);
            } else if (groupModel.getCurrentUser().getRole() == 1) {
                viewHolder.role_text.setVisibility(View.VISIBLE);
                viewHolder.role_text.setText("副团长");
            } else if (groupModel.getCurrentUser().getRole() == 2) {
                viewHolder.role_text.setVisibility(View.VISIBLE);
                viewHolder.role_text.setText("团长");
            }
        } else {
            viewHolder.role_text.setVisibility(View.GONE);
        }
        // Set on the whole row at each bind, so the captured groupModel always matches the row's
        // current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RunGroupHomeActivity.class);
                intent.putExtra("id", groupModel.getId());
                ViewUtil.startActivity(context,intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RoundImageView imageViewIcon;
        TextView textViewItem01;
        TextView role_text;

        public ViewHolder(View view) {
            imageViewIcon = (RoundImageView) view.findViewById(R.id.image_view);
            textViewItem01 = (TextView) view.findViewById(R.id.group_name);
            role_text = (TextView) view.findViewById(R.id.role_text);
        }
    }
}
