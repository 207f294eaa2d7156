/*
 * Lists the users signed up for a challenge, one row per ActivityUserModel in the given list. Rows
 * are recycled through a ViewHolder kept in the view's tag. Each bind resets every view: the
 * nickname and avatar from the nested UserModel, the declaration, and a count shown as "已完成N次". A
 * row whose user is null gets an empty name and no image, so a recycled row does not keep the
 * previous user's data.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldeno.mls.R;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.rungroup.model.ActivityUserModel;
import com.seldeno.mls.view.CircleImageView;

import java.util.List;

/**
 * 挑战报名人员适配器: avatar, nickname, declaration and how many runs the user has completed.
 */
public class ChallengeApplicantsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list itself is stored and read at each bind.
     */
    private List<ActivityUserModel> data;

    public ChallengeApplicantsAdapter(Context context, List<ActivityUserModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is returned as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New rows are inflated and tagged with their holder; recycled rows reuse the holder from
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_challenge_applicants, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ActivityUserModel activityUser = data.get(i);
        UserModel user = activityUser.getUser();
        // The nested user may be null, and both branches set the name and the image, so a recycled
        // row never shows another user's data.
        if (user != null) {
            viewHolder.name.setText(user.getNickname());
            Glide.with(context).load(user.getImageUrl()).into(viewHolder.image);
        } else {
            viewHolder.name.setText("");
            // The cast selects Glide's String overload; loading null replaces the old avatar
            // request on the recycled view.
            Glide.with(context).load((String) null).into(viewHolder.image);
        }
        viewHolder.declaration.setText(activityUser.getDeclaration());
        // For example, 3 completed runs are shown as "已完成3次".
        viewHolder.count.setText("已完成" + activityUser.getCompletedCount() + "次");
        return view;
    }

    class ViewHolder {
        CircleImageView image;
        TextView name, declaration, count;

        public ViewHolder(View view) {
            this.image = (CircleImageView) view.findViewById(R.id.image_view);
            this.name = (TextView) view.findViewById(R.id.name_text);
            this.declaration = (TextView) view.findViewById(R.id.declaration_text);
            this.count = (TextView) view.findViewById(R.id.count_text);
        }
    }
}
