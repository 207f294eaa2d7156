/*
 * Lists the user's run groups, showing each group's image and name plus a label for the current
 * user's role. Tapping a row opens the group home screen. Only setData changes the content, and it
 * replaces the whole list.
 */
package com.seldeno.mls.my.adapter;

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
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyRunGroupAdapter extends BaseAdapter {

    private Context context;
    private List<GroupModel> data;

    /**
     * A null list is replaced with an empty one, so getCount always has a list to size.
     */
    public MyRunGroupAdapter(Context context, List<GroupModel> groupList) {
        this.context = context;
        this.data = groupList == null ? new ArrayList<GroupModel>() : groupList;
    }

    public void setData(List<GroupModel> data) {
        this.data = data == null ? new ArrayList<GroupModel>() : data;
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

    /**
     * Row ids are positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView supplies its ViewHolder through the tag, so view lookups happen only
     * at inflation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_my_rungroup, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GroupModel groupModel = data.get(position);
        Glide.with(context).load(groupModel.getImageUrl()).into(viewHolder.imageViewIcon);
        viewHolder.textViewItem01.setText(groupModel.getName());
        // Role 0 hides the label, 1 shows 副团长 (deputy leader) and 2 shows 团长 (leader). No current
        // user hides the label, and any other role value leaves it as it was.
        if(groupModel.getCurrentUser()!= null){
            if(groupModel.getCurrentUser().getRole()==0){
                viewHolder.role_text.setVisibility(View.GONE);
            }else if(groupModel.getCurrentUser().getRole()==1){
                viewHolder.role_text.setVisibility(View.VISIBLE);
                viewHolder.role_text.setText("副团长");
            }else if(groupModel.getCurrentUser().getRole()==2){
                viewHolder.role_text.setVisibility(View.VISIBLE);
                viewHolder.role_text.setText("团长");
            }
        }else{
            viewHolder.role_text.setVisibility(View.GONE);
        }
        // Passes the group id as "id" and starts the screen through ViewUtil.startActivity rather
        // than context.startActivity.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        RunGroupHomeActivity.class);
                intent.putExtra("id", groupModel.getId());
                ViewUtil.startActivity(context, intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        CircleImageView imageViewIcon;
        TextView textViewItem01;
        TextView role_text;

        public ViewHolder(View view) {
            imageViewIcon = (CircleImageView) view
                    .findViewById(R.id.image_view);
            textViewItem01 = (TextView) view.findViewById(R.id.group_name);
            role_text = (TextView) view.findViewById(R.id.role_text);
        }
    }
}
