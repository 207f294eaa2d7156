/*
 * Lists withdrawal requests, one row per request, showing the creation time, the applicant name, a
 * status line and the amount in yuan. The status text depends on the request's status string, and
 * a failed request also shows its status reason. addData appends to the held list and setData
 * replaces it; both call notifyDataSetChanged to redraw. Tapping a row opens the withdrawal detail
 * screen with the whole request model as an intent extra.
 */
package com.seldeno.mls.my.adapter;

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

public class WithdrawRecordAdapter extends BaseAdapter {

    private Context                      context;

    private List<WithdrawDepositsModel>  data;

    /**
     * A null list is replaced with an empty one. A non-null list is kept by reference, so addData
     * writes into the caller's list.
     */
    public WithdrawRecordAdapter(Context context, List<WithdrawDepositsModel> withdrawDepositsModels) {
        this.context = context;
        this.data = withdrawDepositsModels == null ? new ArrayList<WithdrawDepositsModel>() : withdrawDepositsModels;
    }

    /**
     * Returns early on null or empty input, in which case notifyDataSetChanged is not called.
     */
    public void addData(List<WithdrawDepositsModel> withdrawDepositsModels) {
        if (data == null || withdrawDepositsModels == null || withdrawDepositsModels.isEmpty())
            return;
        data.addAll(withdrawDepositsModels);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference outright. Null leaves the adapter showing no rows.
     */
    public void setData(List<WithdrawDepositsModel> withdrawDepositsModels) {
        this.data = withdrawDepositsModels == null ? new ArrayList<WithdrawDepositsModel>() : withdrawDepositsModels;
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
        // The id is the row position, not anything taken from the request.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a row only when no recycled view is offered. Otherwise it reuses the holder
        // stored in the view's tag.
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final WithdrawDepositsModel withdrawDepositsModel = data.get(i);
        holder.event_time.setText(withdrawDepositsModel.getCreatedAt());
        // The applicant label is prefixed to the name, so a null name would render as the text
        // "null" after the label.
        holder.event_person.setText("申请人: " + withdrawDepositsModel.getName());
        // Only SUCCESS, WAITING and FAIL set a status line. Any other value clears the status
        // text.
        String status = withdrawDepositsModel.getStatus();
        if ("SUCCESS".equals(status)) {
            holder.event_status.setText("提现状态: 提现成功");
        } else if ("WAITING".equals(status)) {
            holder.event_status.setText("提现状态: " + "待处理");
        } else if ("FAIL".equals(status)) {
            // The failure reason is wrapped in parentheses after the failure label. For example, a
            // reason of X renders as "提现状态: 提现失败(X)".
            holder.event_status.setText("提现状态: " + "提现失败(" + withdrawDepositsModel.getStatusReason() + ")");
        } else {
            holder.event_status.setText("");
        }
        // The amount is passed through Double.valueOf and the shared decimal formatter, then "元"
        // is appended.
        holder.event_money.setText(DecimalFormatUtil.formatDecimal(Double.valueOf(withdrawDepositsModel.getMoney())) + "元");
        // The listener is rebound on each getView call, so it always captures the model now shown
        // in this row.
        holder.eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WalletWithdrawDetailActivity.class);
                // Passing the model itself as an extra requires WithdrawDepositsModel to be
                // Serializable or Parcelable.
                intent.putExtra("withdrawDeposit", withdrawDepositsModel);
                ViewUtil.startActivity(context, intent);
            }
        });
        return view;
    }

    /**
     * Caches a row's layout and text views. Note that event_time is read from the tv_time id.
     */
    class ViewHolder {

        RelativeLayout eventLayout;

        TextView       event_time;

        TextView       event_person;

        TextView       event_status;

        TextView       event_money;

        public ViewHolder(View view) {
            eventLayout = (RelativeLayout) view.findViewById(R.id.event_layout);
            event_time = (TextView) view.findViewById(R.id.tv_time);
            event_person = (TextView) view.findViewById(R.id.event_person);
            event_status = (TextView) view.findViewById(R.id.event_status);
            // The amount view is bound to the event_price id even though the field is named
            // event_money.
            event_money = (TextView) view.findViewById(R.id.event_price);
        }
    }
}
