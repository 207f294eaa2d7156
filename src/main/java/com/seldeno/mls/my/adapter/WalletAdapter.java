/*
 * Lists reward records, one row per record. Each row shows the rewarding user's nickname and
 * avatar, the record's creation time as it is stored, a remark, and the amount in yuan. addData
 * appends to the held list and setData replaces it; both call notifyDataSetChanged, which makes
 * the list redraw through getView. Row views are recycled through a view holder kept in each row's
 * tag.
 */
package com.seldeno.mls.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.UserModel;
import com.seldeno.mls.model.UserRewardModel;
import com.seldeno.mls.v1.util.DecimalFormatUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WalletAdapter extends BaseAdapter {

    private Context                    context;

    private List<UserRewardModel>      data;

    public WalletAdapter(Context context, List<UserRewardModel> userRewardModels) {
        this.context = context;
        // A null list becomes an empty one. Otherwise the caller's list itself is kept, and
        // addData later appends into it.
        this.data = userRewardModels == null ? new ArrayList<UserRewardModel>() : userRewardModels;
    }

    /**
     * Null or empty input is ignored, and no refresh is issued.
     */
    public void addData(List<UserRewardModel> userRewardModels) {
        if (data == null || userRewardModels == null || userRewardModels.isEmpty())
            return;
        data.addAll(userRewardModels);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list reference. Null clears all rows.
     */
    public void setData(List<UserRewardModel> userRewardModels) {
        this.data = userRewardModels == null ? new ArrayList<UserRewardModel>() : userRewardModels;
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when the list is replaced.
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
        UserRewardModel userRewardModel = data.get(i);
        // Each record must carry a non-null user, since its nickname and image are read straight
        // from it.
        UserModel user = userRewardModel.getUser();
        holder.tv_name.setText(user.getNickname());
        holder.event_time.setText(userRewardModel.getCreatedAt());
        holder.event_say.setText(userRewardModel.getRemarks());
        // The amount goes through Double.valueOf before the shared decimal formatter, and "元" is
        // appended.
        holder.event_price.setText(DecimalFormatUtil.formatDecimal(Double.valueOf(userRewardModel.getMoney())) + "元");
        // Glide loads the avatar URL into this row's image view. Glide ties the request to the
        // view, so a recycled row is given the current user's image.
        Glide.with(context).load(user.getImageUrl()).into(holder.imageViewIcon);
        return view;
    }

    /**
     * Holds the five child views of a row, looked up once when the row is inflated.
     */
    class ViewHolder {

        ImageView imageViewIcon;

        TextView  tv_name;

        TextView  event_time;

        TextView  event_say;

        TextView  event_price;

        public ViewHolder(View view) {
            imageViewIcon = (ImageView) view.findViewById(R.id.image_view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            event_time = (TextView) view.findViewById(R.id.event_time);
            event_say = (TextView) view.findViewById(R.id.event_say);
            event_price = (TextView) view.findViewById(R.id.event_price);
        }
    }
}
