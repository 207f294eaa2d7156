package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldeno.mls.R;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.model.UserRewardModel;
import com.seldeno.mls.v1.util.DecimalFormatUtil;

import java.util.List;

/**
 * Rewards paid into a run group's wallet: who gave, when, the remark and the amount.
 */
public class RunGroupPurseAdapter extends BaseAdapter {

    private Context context;
    private List<UserRewardModel> data;

    public RunGroupPurseAdapter(Context context, List<UserRewardModel> data) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_purse_record, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserRewardModel reward = data.get(i);
        UserModel user = reward.getUser();
        // A reward without a user keeps the name and avatar empty.
        holder.tv_name.setText(user == null ? "" : user.getNickname());
        holder.event_time.setText(reward.getCreatedAt());
        holder.event_say.setText(reward.getRemarks());
        holder.event_price.setText(DecimalFormatUtil.formatDecimal(Double.valueOf(reward.getMoney())) + "元");
        if (user != null) {
            Glide.with(context).load(user.getImageUrl()).into(holder.imageViewIcon);
        }
        return view;
    }

    class ViewHolder {
        ImageView imageViewIcon;
        TextView tv_name;
        TextView event_time;
        TextView event_say;
        TextView event_price;

        public ViewHolder(View view) {
            imageViewIcon = (ImageView) view.findViewById(R.id.image_view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            event_time = (TextView) view.findViewById(R.id.event_time);
            event_say = (TextView) view.findViewById(R.id.event_say);
            event_price = (TextView) view.findViewById(R.id.event_price);
        }
    }
}
