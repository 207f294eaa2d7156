/*
 * Binds ApplicationModel items to rows for upcoming events, showing the name, the end time and the
 * image. A status line is chosen in a fixed order. If the event's play time is today, the row
 * announces the event day and hides the countdown. Otherwise WAITING_CONFIRM and CONFIRMED rows
 * set a status, a countdown label by event type and the days left. Rows with any other status get
 * none of these texts, so a recycled view keeps the previous row's status, labels and count.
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
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;

public class ToParticipateAdapter extends BaseAdapter {

	private String WAITING_PAID = "WAITING_PAID";// 未支付
	/**
	 * Status values that getView compares with equals against application.getStatus.
	 */
	private String WAITING_CONFIRM = "WAITING_CONFIRM";// 待确认
	private String CONFIRMED = "CONFIRMED";// 已确认
	private Context context;
	private List<ApplicationModel> data;
	private LayoutInflater inflater;

	public ToParticipateAdapter(Context context, List<ApplicationModel> data) {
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
		// Views are inflated and looked up only once per new row, and reused rows take their
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_to_participate, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.event_name_paid);
			holder.time = (TextView) convertView
					.findViewById(R.id.event_day_paid);
			holder.image = (CircleImageView) convertView
					.findViewById(R.id.event_image_paid);
			holder.status = (TextView) convertView
					.findViewById(R.id.event_status_paid);
			holder.text = (TextView) convertView
					.findViewById(R.id.event_text_paid);
			holder.day = (TextView) convertView
					.findViewById(R.id.event_day_paid);
			holder.text_1 = (TextView) convertView
					.findViewById(R.id.event_text_paid_day);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		ApplicationModel application = data.get(position);
		EventModel event = application.getEvent();
		holder.name.setText(event.getName());
		holder.time.setText(event.getEndTime());
		// Glide loads the event image into the circular view.
		Glide.with(context).load(event.getImageUrl()).into(holder.image);

		String status = application.getStatus();
		// Both countdown views are made visible first, because a recycled row may have hidden them
		// as an event-day row.
		holder.day.setVisibility(View.VISIBLE);
		holder.text_1.setVisibility(View.VISIBLE);
		// The today check runs before any status test, so on the event day the row shows the
		// event-day message whatever its status is.
		if (SystemUtil.isToday(event.getPlayTime())) {
			if (event.getType().equals("ACTIVITY")) {
				holder.status.setText("活动日");
				holder.text.setText("今天是活动日,加油哦!");
			} else {
				holder.status.setText("参赛日");
				holder.text.setText("今天是比赛日,加油哦!");
			}
			// INVISIBLE keeps the space of the day count and its suffix in the layout while hiding
			// their text.
			holder.day.setVisibility(View.INVISIBLE);
			holder.text_1.setVisibility(View.INVISIBLE);
		} else if (status.equals(WAITING_CONFIRM)) {
			holder.status.setText("待确认");
			// For waiting-for-confirmation rows, the countdown wording follows the event type as for
			// confirmed rows.
			if (event.getType().equals("ACTIVITY")) {
				holder.text_1.setText("天,准备参加");
				holder.text.setText("活动倒计时");
			} else {
				holder.text_1.setText("天,准备比赛");
				holder.text.setText("比赛倒计时");
			}
			try {
				// A negative day gap, meaning the play time has passed, is shown as 0. Any
				// exception leaves the previous day text in place.
				if (SystemUtil.getGapCount(new Date(), SystemUtil.ConverToDate(application.getEvent().getPlayTime())) < 0) {
					holder.day.setText("0");
				} else {
					holder.day.setText("" + SystemUtil.getGapCount(new Date(), SystemUtil.ConverToDate(application.getEvent().getPlayTime())));
				}
			} catch (Exception e) {

			}
		} else if (status.equals(CONFIRMED)) {
			// Confirmed rows show the same to-attend status for both event types, and only the
			// countdown wording and suffix differ.
			if (event.getType().equals("ACTIVITY")) {
				holder.status.setText("待参加");
				holder.text_1.setText("天,准备参加");
				holder.text.setText("活动倒计时");
			} else {
				holder.status.setText("待参加");
				holder.text_1.setText("天,准备比赛");
				holder.text.setText("比赛倒计时");
			}
			try {
				// Same clamping as above: a gap of -1 shows 0 and a gap of 4 shows 4, and a failed
				// parse leaves the count untouched.
				if (SystemUtil.getGapCount(new Date(), SystemUtil.ConverToDate(application.getEvent().getPlayTime())) < 0) {
					holder.day.setText("0");
				} else {
					holder.day.setText("" + SystemUtil.getGapCount(new Date(), SystemUtil.ConverToDate(application.getEvent().getPlayTime())));
				}
			} catch (Exception e) {

			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView time;
		TextView status;
		CircleImageView image;
		TextView text;
		TextView day;
		TextView text_1;
	}
}
