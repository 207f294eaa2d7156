/*
 * Adapter over a list of strings that declares three extra row types, used to show three search
 * item layouts. getItemViewType gives positions 0, 1 and 2 the types 1, 2 and 3, and every later
 * position gets the BaseAdapter default of 0. getView chooses the layout by matching the position
 * itself against the same constants, then inflates that layout and tags it with its holder.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;

import java.util.List;

public class AllSearchAdapter extends BaseAdapter {
	private List<String> data;
	private Context context;
	private final int TYPE_ONE_IMG = 1;
	private final int TYPE_TWO_IMG = 2;
	private final int TYPE_THREE_IMG = 3;
	public AllSearchAdapter(Context context,List<String> data)
	{
		this.context=context;
		this.data=data;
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
	public int getItemViewType(int position)
	{
		// BaseAdapter returns 0 here, so positions beyond 2 report type 0. For example, position 1
		// gives 2 and position 5 gives 0.
		int type=super.getItemViewType(position);
		if(position==0){
			type=TYPE_ONE_IMG;
		}else if(position==1){
			type=TYPE_TWO_IMG;
		}else if(position==2){
			type=TYPE_THREE_IMG;
		}else{
			type=super.getItemViewType(position);
		}
		return type;
	}
	@Override
	public int getViewTypeCount()
	{
		// view types range from 0 to TYPE_THREE_IMG
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cases compare position, not the view type, with the constants. Position 1 inflates
		// item_search_activities, 2 inflates item_search_group, and 0, 3 and all later positions
		// inflate item_search_challenge.
		switch (position) {
		case TYPE_ONE_IMG:
			// A view is inflated and tagged with a new holder only when convertView is null; a
			// recycled view is returned with its existing layout and tag.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_search_activities, parent, false);
				ViewHolder holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				ViewHolder holder=(ViewHolder) convertView.getTag();
			}
			break;
		case TYPE_TWO_IMG:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_group, parent, false);
				ViewHolder2 holder = new ViewHolder2(convertView);
				convertView.setTag(holder);
			} else {
				ViewHolder2 holder = (ViewHolder2) convertView.getTag();
			}
			break;
		case TYPE_THREE_IMG:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_challenge, parent, false);
				ViewHolder3 holder = new ViewHolder3(convertView);
				convertView.setTag(holder);
			} else {
				ViewHolder3 holder = (ViewHolder3) convertView.getTag();
			}
			break;

		default:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_challenge, parent, false);
				ViewHolder3 holder = new ViewHolder3(convertView);
				convertView.setTag(holder);
			} else {
				ViewHolder3 holder = (ViewHolder3) convertView.getTag();
			}
			break;
		}

		return convertView;
	}
	class ViewHolder{
		TextView textViewItem01;
		ImageView imageViewIcon;
		public ViewHolder(View view){
		}	
	}
	class ViewHolder2{
		TextView textViewItem01;
		ImageView imageViewIcon;
		public ViewHolder2(View view){
		}	
	}
	class ViewHolder3{
		TextView textViewItem01;
		ImageView imageViewIcon;
		public ViewHolder3(View view){
		}	
	}
}
