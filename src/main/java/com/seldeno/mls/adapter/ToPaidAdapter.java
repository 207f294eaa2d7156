/*
 * Binds ApplicationModel items to rows that show the event name, a countdown label chosen by event
 * type, and the event image loaded by Glide. Each row also shows the whole number of days from now
 * until the event's play time. SystemUtil.getGapCount between the current date and the parsed play
 * time gives that count, and a negative result is shown as 0.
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
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;

public class ToPaidAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ApplicationModel> data;
	private double money;
	
	public ToPaidAdapter(Context context,List<ApplicationModel> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder = null;
		// Inflation and child lookups happen only for a new view, and the holder is then read back
		// from the tag in both cases.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_to_paid, null);
			holder.name = (TextView)convertView.findViewById(R.id.event_name);
			holder.day = (TextView)convertView.findViewById(R.id.event_days);
			holder.image = (CircleImageView)convertView.findViewById(R.id.event_image);
			holder.pay = (TextView)convertView.findViewById(R.id.pay_bt);
			holder.text = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		holder = (ViewHolder)convertView.getTag();

		ApplicationModel application = data.get(position);
		holder.name.setText(application.getEvent().getName());
		// The type ACTIVITY selects the activity countdown label, and any other type gets the
		// match label.
		if (application.getEvent().getType().equals("ACTIVITY")) {
			holder.text.setText("活动倒计时");
		}else{
			holder.text.setText("比赛倒计时");
		}
		if (application.getInsureCombo() != null) {
			
		}
		
		// Glide loads the image into the circular view.
		Glide.with(context).load(application.getEvent().getImageUrl()).into(holder.image);
		
		// A play time in the past gives a negative gap, shown as 0, so -2 becomes 0 while 5 shows
		// 5. If parsing or computing throws, the day text is left unchanged, so a recycled view
		// keeps the previous row's value.
		try {
			if (SystemUtil.getGapCount(new Date(), SystemUtil.ConverToDate(application.getEvent().getPlayTime()))<0) {
				holder.day.setText("0");
			}else{
				holder.day.setText(""+SystemUtil.getGapCount(new Date(), SystemUtil.ConverToDate(application.getEvent().getPlayTime())));
			}	
		} catch (Exception e) {
		}
		return convertView;
	}
	
	
	
	class ViewHolder{
		TextView name;
		TextView day;
		CircleImageView image;
		TextView pay;
		TextView text;
	}

}
