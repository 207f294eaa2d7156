/*
 * Fills a ListView with one row per run record, showing its end date and weekday, duration,
 * distance to two decimals and average pace. Rows whose type is "yes" also show a month header
 * whose distance and record count are read from dataMap by the two-digit month, so setDataMap must
 * be called before such a row is drawn. Row views are recycled through a ViewHolder kept in the
 * view tag, which is why every field, including the header visibility, is set again on each
 * getView call.
 */
package com.seldeno.mls.run.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.run.model.RunListRecordModel;
import com.seldeno.mls.utils.TimeUtils;
import com.seldeno.mls.view.CustomFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class RecordListAdapter extends BaseAdapter {

	private ArrayList<RunListRecordModel> data;
	private Map<String, Map<String, String>> dataMap;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Output format for a row's date: month-day, then the short weekday name in the Chinese
	 * locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E",
			Locale.CHINA);
	/**
	 * Input format that end time strings must follow; parsing uses the device's default locale.
	 */
	private SimpleDateFormat dateFormat1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private RunListRecordModel lastmodel;
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated, not on
	 * every scroll.
	 */
	class ViewHolder{
		TextView tv_month;
		TextView tv_distance;
		TextView tv_recordnum;
		RelativeLayout rl_head;
		TextView mTime;
		CustomFontTextView mCostTime;
		CustomFontTextView mDistance;
		CustomFontTextView mSpeed;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later edits to it show up after
	 * notifyDataSetChanged.
	 */
	public RecordListAdapter(Context ctx,
			ArrayList<RunListRecordModel> viewData) {
		this.context = ctx;
		this.data = viewData;
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * The outer key is a two-digit month such as "03". Each inner map needs "dis" and "count"
	 * entries, which are appended as text to the header.
	 */
	public void setDataMap(Map<String, Map<String, String>> map) {
		 this.dataMap = map;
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
		// The position doubles as the id, so ids do not stay with a record when the list changes.
		return position;
	}

	private boolean is = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the ListView supplies layout params when it attaches
			// the row.
			convertView = inflater.inflate(R.layout.item_records_row, null);
			holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.tv_distance= (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_recordnum=(TextView) convertView.findViewById(R.id.tv_recordnum);
			holder.rl_head=(RelativeLayout) convertView.findViewById(R.id.record_head);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.time);
			holder.mCostTime = (CustomFontTextView) convertView
					.findViewById(R.id.cost_time);
			holder.mDistance = (CustomFontTextView) convertView
					.findViewById(R.id.distance);
			holder.mSpeed = (CustomFontTextView) convertView
					.findViewById(R.id.cost_s);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RunListRecordModel item = data.get(position);
		// the first row of each month shows a header with that month's totals
		if(item.getType().equals("yes")){
			holder.rl_head.setVisibility(View.VISIBLE);
			// Each of the twelve checks handles one month. For "03" with dis "12.5" and count "4",
			// the header reads 03月:, 12.5公里 and 4条记录. A month outside "01" to "12" shows the
			// header with the text left from the view's earlier use.
			if(item.getMonth().equals("01")){
				holder.tv_month.setText("01月:");
				holder.tv_distance.setText(dataMap.get("01").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("01").get("count")+"条记录");
			}
			if(item.getMonth().equals("02")){
				holder.tv_month.setText("02月:");
				holder.tv_distance.setText(dataMap.get("02").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("02").get("count")+"条记录");
			}
			if(item.getMonth().equals("03")){
				holder.tv_month.setText("03月:");
				holder.tv_distance.setText(dataMap.get("03").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("03").get("count")+"条记录");
			}
			if(item.getMonth().equals("04")){
				holder.tv_month.setText("04月:");
				holder.tv_distance.setText(dataMap.get("04").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("04").get("count")+"条记录");
			}
			if(item.getMonth().equals("05")){
				holder.tv_month.setText("05月:");
				holder.tv_distance.setText(dataMap.get("05").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("05").get("count")+"条记录");
			}
			if(item.getMonth().equals("06")){
				holder.tv_month.setText("06月:");
				holder.tv_distance.setText(dataMap.get("06").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("06").get("count")+"条记录");
			}
			if(item.getMonth().equals("07")){
				holder.tv_month.setText("07月:");
				holder.tv_distance.setText(dataMap.get("07").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("07").get("count")+"条记录");
			}
			if(item.getMonth().equals("08")){
				holder.tv_month.setText("08月:");
				holder.tv_distance.setText(dataMap.get("08").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("08").get("count")+"条记录");
			}
			if(item.getMonth().equals("09")){
				holder.tv_month.setText("09月:");
				holder.tv_distance.setText(dataMap.get("09").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("09").get("count")+"条记录");
			}
			if(item.getMonth().equals("10")){
				holder.tv_month.setText("10月:");
				holder.tv_distance.setText(dataMap.get("10").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("10").get("count")+"条记录");
			}
			if(item.getMonth().equals("11")){
				holder.tv_month.setText("11月:");
				holder.tv_distance.setText(dataMap.get("11").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("11").get("count")+"条记录");
			}
			if(item.getMonth().equals("12")){
				holder.tv_month.setText("12月:");
				holder.tv_distance.setText(dataMap.get("12").get("dis")+"公里");
				holder.tv_recordnum.setText(dataMap.get("12").get("count")+"条记录");
			}
			
		}else{
			// Hidden explicitly because a recycled view may come from a header row.
			holder.rl_head.setVisibility(View.GONE);
		}
		// A ParseException only prints the stack trace, leaving mTime with its previous text.
		try {
			holder.mTime.setText(dateFormat.format(dateFormat1.parse(item
					.getEndTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The double duration is cast to long, which drops any fraction before TimeUtils formats
		// it.
		holder.mCostTime.setText(TimeUtils.getDuration((long)item
				.getTotalDuration()));
		// Two decimals in the default locale, so 5.678 becomes 5.68.
		holder.mDistance.setText(String.format("%.2f", Double.valueOf(item.getTotalKm())));
		holder.mSpeed.setText(TimeUtils.getPace(item.getAvgPace()));
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
