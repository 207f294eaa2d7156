/*
 * Shows account bill entries as rows with a reason, an amount in yuan and a creation time. The
 * time is reformatted from a full date-time string into a month-day-and-time form. A constructor
 * flag decides whether amounts carry a sign taken from the entry's income or expense type.
 */
package com.seldeno.mls.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.model.AccountBillModel;
import com.seldeno.mls.v1.util.DecimalFormatUtil;

import java.text.ParseException;
import java.util.List;

public class UserBillAdapter extends BaseAdapter {

    private Context context;

    private List<AccountBillModel> data;

    /**
     * When true, amounts are prefixed with "+" or "-" according to the entry type. When false, the
     * bare amount is shown.
     */
    private boolean isBillDetail;

    public UserBillAdapter(Context context, List<AccountBillModel> users, boolean isBillDetail) {
        this.context = context;
        // The list is held by reference, so the row count and contents follow whatever the
        // caller's list holds at the moment they are read.
        this.data = users;
        this.isBillDetail = isBillDetail;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bill, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AccountBillModel accountBillModel = data.get(i);
        holder.tv_name.setText(accountBillModel.getReason());
        String money = DecimalFormatUtil.formatDecimal(accountBillModel.getMoney()) + "元";
        // In detail mode, only INCOME and EXPENSE write the amount. Any other type leaves the
        // price text from the previous bind of a recycled row.
        if (isBillDetail) {
            String type = accountBillModel.getType();
            if ("INCOME".equals(type)) {
                holder.event_price.setText("+" + money);
            } else if ("EXPENSE".equals(type)) {
                holder.event_price.setText("-" + money);
            }
        } else {
            holder.event_price.setText(money);
        }
        try {
            // Parses createdAt with the full date-time pattern and re-renders it as month, day and
            // time. For example, "2020-03-07 09:05:00" becomes "3月7日 09:05". If parsing throws,
            // the time text is not updated for this bind.
            holder.event_time.setText(DateUtil.formatDateStrToPattern(accountBillModel.getCreatedAt(),
                    "yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder {

        TextView tv_name;
        TextView event_time;

        TextView event_price;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            event_time = (TextView) view.findViewById(R.id.event_time);
            event_price = (TextView) view.findViewById(R.id.event_price);
        }
    }
}
