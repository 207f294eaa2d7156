/*
 * Shows run group members as rows of item_members_list with nickname, role tag, attended-activity
 * count, total kilometres and an avatar loaded by Glide. Rows are recycled through a ViewHolder
 * kept in the view's tag, so each bind rewrites the fields a previous member set.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.MemberModel;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class MembersListAdapter extends BaseAdapter {

    private Context           context;
    private List<MemberModel> data;

    public MembersListAdapter(Context context, List<MemberModel> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its views cached only when none is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_members_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MemberModel member = data.get(position);
        viewHolder.name.setText(member.getNickname());

        // Role 1 is tagged as deputy leader and 2 as leader; role 0 hides the tag with INVISIBLE,
        // which keeps its space so the rest of the row does not shift.
        if (member.getRole() == 1) {
            viewHolder.tag.setText("副团长");
            viewHolder.tag.setVisibility(View.VISIBLE);
        } else if (member.getRole() == 2) {
            viewHolder.tag.setText("团长");
            viewHolder.tag.setVisibility(View.VISIBLE);
        } else if (member.getRole() == 0) {
            viewHolder.tag.setVisibility(View.INVISIBLE);
        }

        // Prefixing an empty string turns the count into text; a bare int passed to setText would
        // be read as a string resource id instead.
        viewHolder.num.setText("" + member.getAttendActivityNumber());
        viewHolder.total.setText(member.getTotalRunKm() + "km");
        // Glide loads the avatar into the reused view, replacing any request still pending for the
        // member the row showed before.
        Glide.with(context).load(member.getImageUrl()).into(viewHolder.image);

        return convertView;

    }

    /**
     * Child views looked up once when the row is inflated.
     */
    class ViewHolder {
        CircleImageView image;
        TextView        name;
        TextView        num;
        TextView        tag;
        TextView        total;
        ImageView       more;

        public ViewHolder(View view) {
            image = (CircleImageView) view.findViewById(R.id.image_view);
            more = (ImageView) view.findViewById(R.id.more_view);
            name = (TextView) view.findViewById(R.id.name_text);
            num = (TextView) view.findViewById(R.id.num_text);
            tag = (TextView) view.findViewById(R.id.tag_view);
            total = (TextView) view.findViewById(R.id.total_text);
        }
    }
}
