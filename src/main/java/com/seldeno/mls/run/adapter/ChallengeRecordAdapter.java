/*
 * Binds a list of PlanModel challenge plans to rows of item_challenge_record for an AdapterView.
 * The list is held by reference, from the constructor or from setData. getView reads the entry at
 * the given position and fills a progress bar, the deposit, the daily distance, the weekly run
 * count and a status line.
 */
package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.model.PlanModel;

import java.util.List;

public class ChallengeRecordAdapter extends BaseAdapter {
    private List<PlanModel> recordPaces;
    private Context context;
    private LayoutInflater inflater;

    public ChallengeRecordAdapter(Context context,
                                List<PlanModel> recordPaces) {
        super();
        this.context = context;
        this.recordPaces = recordPaces;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference only. The row count and rows change once the AdapterView asks
     * again, for example after notifyDataSetChanged.
     */
    public void setData(List<PlanModel> data){
        recordPaces = data;
    }

    @Override
    public int getCount() {
        return recordPaces.size();
    }

    @Override
    public Object getItem(int position) {
        return recordPaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder starts as null, so the first branch runs on every call. A recycled row is
        // reused, but its child views are looked up again and the holder is tagged onto it anew.
        ViewHolder holder = null;
        if (holder == null) {
            holder = new ViewHolder();
            if (convertView == null) {
                // Inflating with no parent means the root's layout_* attributes are not applied
                // from a parent; the AdapterView attaches the row itself.
                convertView = inflater.inflate(R.layout.item_challenge_record, null);
            }
            holder.pace_pro = (ProgressBar) convertView
                    .findViewById(R.id.progress_pace);
            holder.deposit_text = (TextView) convertView.findViewById(R.id.deposit_text);
            holder.distance_text = (TextView) convertView.findViewById(R.id.distance_text);
            holder.status_text = (TextView) convertView.findViewById(R.id.rewardStatus_text);
            holder.progress_text = (TextView) convertView.findViewById(R.id.progress_text);
            holder.describe_text = (TextView) convertView.findViewById(R.id.describe_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlanModel planModel = recordPaces.get(position);
        // The bar's maximum is the weekly frequency and its progress is the completed count.
        // Frequency 3 with 2 runs done fills two thirds of the bar, and progress_text reads "2/3".
        holder.pace_pro.setMax(planModel.getFrequency());
        holder.pace_pro.setProgress(planModel.getCompletedCount());
        holder.deposit_text.setText("契约金:" + planModel.getDeposit() + "元");
        holder.distance_text.setText(planModel.getDailyKm() + "km");
        holder.describe_text.setText("(一周跑" + planModel.getFrequency() + "次)");
        holder.progress_text.setText(planModel.getCompletedCount() + "/" + planModel.getFrequency());

        // Status and reward status are compared as strings with equals, so both must be non-null.
        // A status other than the three handled, or SUCCESS with any other reward status, sets no
        // text, and the row keeps whatever status_text showed before.
        if(planModel.getStatus().equals("IN_PROGRESS")){
            holder.status_text.setText("挑战进行中");
        }else if(planModel.getStatus().equals("SUCCESS")){
            if(planModel.getRewardStatus().equals("NO_REWARDED")){
                holder.status_text.setText("挑战成功-等待发放奖金");
            }else if(planModel.getRewardStatus().equals("REWARDED")){
                holder.status_text.setText("挑战成功-奖金已发放");
            }
        }else if(planModel.getStatus().equals("FAIL")){
            holder.status_text.setText("挑战失败");
        }
        return convertView;
    }

    /**
     * Caches one row's child views; an instance is stored as the row's tag.
     */
    class ViewHolder {
        ProgressBar pace_pro;
        TextView deposit_text;
        TextView distance_text;
        TextView status_text;
        TextView progress_text;
        TextView describe_text;
    }
}
