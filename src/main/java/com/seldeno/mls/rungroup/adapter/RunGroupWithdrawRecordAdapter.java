/*
 * Feeds a list view with withdrawal records, one row per WithdrawDepositsModel, showing the
 * creation time, the applicant name, a status line and the formatted amount in yuan. The records
 * live in one list field. addData appends to it and setData replaces it, and both call
 * notifyDataSetChanged so the view asks getCount and getView again. Row views are recycled through
 * a ViewHolder kept in each view's tag. When the adapter is built with role 2, tapping a row opens
 * WalletWithdrawDetailActivity with the whole record attached.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.WithdrawDepositsModel;
import com.seldeno.mls.my.activity.WalletWithdrawDetailActivity;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class RunGroupWithdrawRecordAdapter extends BaseAdapter{

    private Context context;
    private List<WithdrawDepositsModel> data;
    /**
     * Fixed at construction. Only the value 2 makes getView attach the click listener that opens
     * the detail screen.
     */
    private int role;

    public RunGroupWithdrawRecordAdapter(Context context,List<WithdrawDepositsModel> data,int role) {
        this.context = context;
        // A null list becomes an empty ArrayList so getCount and addData never call methods on
        // null. A non-null list is kept by reference, so the adapter sees the caller's later
        // changes to it.
        this.data = data==null ? new ArrayList<WithdrawDepositsModel>():data;
        this.role = role;
    }

    public void addData(List<WithdrawDepositsModel> models){
        // A null or empty batch is ignored and causes no refresh.
        if (data !=null && models!=null && !models.isEmpty()){
            this.data.addAll(models);
            this.notifyDataSetChanged();
        }
    }

    public void setData(List<WithdrawDepositsModel> models){
        // Uses the same null guard as the constructor. It swaps in the given list instead of
        // copying into the current one.
        this.data = models==null?new ArrayList<WithdrawDepositsModel>():models;
        this.notifyDataSetChanged();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final WithdrawDepositsModel withdrawDepositsModel = data.get(position);
        viewHolder.event_time.setText(withdrawDepositsModel.getCreatedAt());
        viewHolder.event_person.setText("申请人: "+withdrawDepositsModel.getName());
        // SUCCESS shows "succeeded", WAITING shows "pending", and FAIL shows "failed" with
        // getStatusReason in parentheses. Any other value, null included, since equals is called
        // on the constant, clears the text so a recycled row keeps no stale status.
        String state = withdrawDepositsModel.getStatus();
        if("SUCCESS".equals(state)){
            viewHolder.event_status.setText("提现状态: 提现成功");
        }else if("WAITING".equals(state)){
            viewHolder.event_status.setText("提现状态: 待处理");
        }else if("FAIL".equals(state)){
            viewHolder.event_status.setText("提现状态: 提现失败("+withdrawDepositsModel.getStatusReason()+")");
        }else{
            viewHolder.event_status.setText("");
        }
        // The amount goes through Double.valueOf and then DecimalFormatUtil, and the yuan sign 元
        // is appended.
        viewHolder.event_money.setText(DecimalFormatUtil.formatDecimal(Double.valueOf(withdrawDepositsModel.getMoney()))+"元");

        // Only role 2 can open the withdraw details
        if(role== 2){
            viewHolder.eventLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WalletWithdrawDetailActivity.class);
                    // The whole record travels as an extra, so WithdrawDepositsModel must be
                    // Serializable or Parcelable for this putExtra call to compile.
                    intent.putExtra("withdrawDeposit", withdrawDepositsModel);
                    ViewUtil.startActivity(context, intent);
                }
            });
        }

        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than once per
     * bind.
     */
    class ViewHolder {

        RelativeLayout eventLayout;
        TextView event_time;
        TextView event_person;
        TextView event_status;
        TextView event_money;

        public ViewHolder(View itemView) {
            eventLayout = (RelativeLayout) itemView.findViewById(R.id.event_layout);
            event_time = (TextView) itemView.findViewById(R.id.tv_time);
            event_person = (TextView) itemView.findViewById(R.id.event_person);
            event_status = (TextView) itemView.findViewById(R.id.event_status);
            event_money = (TextView) itemView.findViewById(R.id.event_price);
        }
    }

}
