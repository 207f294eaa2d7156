/*
 * Lists deposit tiers, showing each DepositsModel's deposit fee and reward in yuan, and keeps a
 * single-choice selection that the host drives by position. mImage_bs holds one selection flag per
 * row and lastPosition holds the last row toggled. getView paints each row yellow or gray from its
 * flag. The flags exist only after updateVector or cleanSelect has filled them. The host must
 * therefore call one of these after the constructor and after setData, before calling changeState.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.DepositsModel;
import com.seldeno.mls.run.model.ActivitiesModel;

import java.util.List;
import java.util.Vector;

public class ChallengeMoneyAdapter extends BaseAdapter {
    private Context context;
    private List<DepositsModel> depositsModels;
    private DepositsModel depositsModel;
    private LayoutInflater inflater;
    private List<ActivitiesModel> activitiesModels;
    /**
     * One flag per deposit, indexed by position; true marks the selected row.
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    /**
     * -1 means no row has been toggled since the last reset.
     */
    private int lastPosition = -1;

    public ChallengeMoneyAdapter(Context context, List<DepositsModel> depositsModels) {
        this.context = context;
        this.depositsModels = depositsModels;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list without resizing mImage_bs, so the flags still match the old list until
     * updateVector or cleanSelect runs.
     */
    public void setData(List<DepositsModel> depositsModels) {
        this.depositsModels = depositsModels;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return depositsModels.size();
    }

    @Override
    public Object getItem(int position) {
        return depositsModels.get(position);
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
            convertView = inflater.inflate(R.layout.item_challenge_money, null);
            viewHolder.fee = (TextView) convertView.findViewById(R.id.tv_fee);
            viewHolder.reward = (TextView) convertView.findViewById(R.id.tv_reward);
            viewHolder.deposit = (LinearLayout) convertView.findViewById(R.id.deposit_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.fee.setText(depositsModels.get(position).getDepositFee() + "元");
        viewHolder.reward.setText("+奖金" + depositsModels.get(position).getRewardFee() + "元");

        // While the vector is empty, backgrounds are left as they are. Once the vector is filled,
        // it must be at least as long as the list, or elementAt throws
        // ArrayIndexOutOfBoundsException.
        if (mImage_bs.size() != 0) {
            viewHolder.deposit.setBackgroundResource(makeBmp(mImage_bs.elementAt(position)));
        }
        return convertView;
    }

    private int makeBmp(boolean flag) {
        return flag ? R.drawable.preject_click_yellow : R.drawable.preject_click_gray;
    }

    /**
     * Clears the previously toggled row and then flips the given one, so at most one flag stays
     * true. Picking 2 then 4 sets 2 false and 4 true. Picking 4 again skips the clear, because
     * lastPosition equals 4, and turns it off, leaving no selection.
     */
    public void changeState(int position) {

        if (lastPosition != -1 && (lastPosition != position)) {
            mImage_bs.setElementAt(false, lastPosition);
        }
        mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
        lastPosition = position;
        notifyDataSetChanged();
    }

    public void updateVector() {
        lastPosition = -1;
        mImage_bs.clear();
        for (int i = 0; i < depositsModels.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the index of the first true flag, or -1 when nothing is selected or the vector is
     * empty.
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

    /**
     * Same steps as updateVector: resets lastPosition, refills one false per deposit and redraws.
     */
    public void cleanSelect() {
        lastPosition = -1;
        mImage_bs.clear();
        for (int i = 0; i < depositsModels.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView fee;
        TextView reward;
        LinearLayout deposit;
    }


}
