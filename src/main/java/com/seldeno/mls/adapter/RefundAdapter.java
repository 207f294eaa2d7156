/*
 * Shows refund applications. Each row gives the event's name, location, day and image, plus a
 * Chinese status label. getView inflates item_refund_list for new rows and stores the looked-up
 * views in a ViewHolder tag. It then binds from the ApplicationModel at that position and its
 * nested EventModel.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.ApplicationModel;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 退款申请
 */
public class RefundAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Status strings are compared with the application's status in getView. Only WAITING_REFUND,
     * REFUNDED, CANCELED and FINISHED get labels of their own.
     */
    private String WAITING_PAID = "WAITING_PAID";
    private String WAITING_CONFIRM = "WAITING_CONFIRM";
    private String CONFIRMED = "CONFIRMED";
    private String WAITING_REFUND = "WAITING_REFUND";
    private String REFUNDED = "REFUNDED";
    private String CANCELED = "CANCELED";
    private String FINISHED = "FINISHED";

    private List<ApplicationModel> data;

    public RefundAdapter(Context context, List<ApplicationModel> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_refund_list, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.event_name_refund);
            viewHolder.time = (TextView) convertView.findViewById(R.id.event_day_refund);
            viewHolder.address = (TextView) convertView.findViewById(R.id.event_address_refund);
            viewHolder.image = (CircleImageView) convertView.findViewById(R.id.event_image_refund);
            viewHolder.status = (TextView) convertView.findViewById(R.id.event_status_refund);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        ApplicationModel applicationModel = data.get(position);
        // The application must carry an event, since its fields supply everything shown except the
        // status.
        EventModel eventModel = applicationModel.getEvent();
        viewHolder.name.setText(eventModel.getName());
        viewHolder.address.setText(eventModel.getLocation());
        // Dashes become dots and the first ten characters are kept, so a value shaped like
        // yyyy-MM-dd HH:mm becomes yyyy.MM.dd. playTime must have at least ten characters, or
        // substring throws.
        viewHolder.time.setText(eventModel.getPlayTime().replace("-", ".").substring(0, 10));
        Glide.with(context).load(eventModel.getImageUrl()).into(viewHolder.image);
        // The status must be non-null, since equals is called on it.
        String status = applicationModel.getStatus();
        if (status.equals(WAITING_REFUND)) {
            viewHolder.status.setText("等待退款");
        } else if (status.equals(REFUNDED)) {
            viewHolder.status.setText("已退款");
        } else if (status.equals(CANCELED)) {
            viewHolder.status.setText("已取消");
        } else if (status.equals(FINISHED)) {
            viewHolder.status.setText("已完成");
        } else {
            // Every other status, including the payment and confirmation ones declared above,
            // falls back to the waiting-refund label.
            viewHolder.status.setText("等待退款");
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView address;
        CircleImageView image;
        TextView status;

    }
}
