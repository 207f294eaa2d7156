/*
 * Binds message rows with title, description and creation time, and colours the text by the
 * message's read flag. getView reuses recycled rows through a ViewHolder in the view's tag. The
 * message list is kept by reference, so a message marked read shows lighter once the owner calls
 * notifyDataSetChanged.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.MessageModel;

import java.util.List;

/**
 * Event and system message rows with title, description and time. Read messages use lighter text.
 */
public class EventNewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MessageModel> data;
    private Context context;

    public EventNewsAdapter(Context context, List<MessageModel> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list throws here.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the item root's layout params.
            view = inflater.inflate(R.layout.item_event_news, null);
            viewHolder.title = (TextView) view.findViewById(R.id.title_text);
            viewHolder.content = (TextView) view.findViewById(R.id.content_text);
            viewHolder.time = (TextView) view.findViewById(R.id.time_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        MessageModel messageModel = data.get(position);
        viewHolder.title.setText(messageModel.getTitle());
        viewHolder.content.setText(messageModel.getDescription());
        // The time string is shown exactly as the model holds it, with no formatting here.
        viewHolder.time.setText(messageModel.getCreatedAt());
        // Both branches set colours because rows are recycled.
        if (messageModel.isReadFlag()) {
            // Read: title #999999 and description #bbbbbb. Unread uses the darker #333333 and
            // #999999, so an unread row's title stands out most.
            viewHolder.title.setTextColor(Color.parseColor("#999999"));
            viewHolder.content.setTextColor(Color.parseColor("#bbbbbb"));
        } else {
            viewHolder.title.setTextColor(Color.parseColor("#333333"));
            viewHolder.content.setTextColor(Color.parseColor("#999999"));
        }
        return view;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
    }
}
