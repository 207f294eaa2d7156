/*
 * Lists messages in item_group_news rows, showing each MessageModel's creation time, title and
 * description. The message type decides whether the bottom layout appears, and the read flag picks
 * the text colours. Both are set on every bind, so a recycled row never keeps the state of the
 * message it showed before.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.MessageModel;

import java.util.List;

public class GroupNewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MessageModel> data;
    private Context context;

    public GroupNewsAdapter(Context context, List<MessageModel> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            ViewHolder viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_group_news, null);
            viewHolder.content = (TextView) view
                    .findViewById(R.id.content_text);
            viewHolder.time = (TextView) view.findViewById(R.id.time_text);
            viewHolder.title = (TextView) view.findViewById(R.id.title_text);
            viewHolder.bottomLayout = (LinearLayout) view
                    .findViewById(R.id.bottom_layout);
            view.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        MessageModel messageModel = data.get(position);
        viewHolder.time.setText(messageModel.getCreatedAt());
        viewHolder.content.setText(messageModel.getDescription());
        viewHolder.title.setText(messageModel.getTitle());

        // Only these nine type codes show the bottom layout; any other code hides it with GONE,
        // which also frees its space. getType must be non-null, since equals is called on its
        // result.
        if(messageModel.getType().equals("1001")||messageModel.getType().equals("1002")||messageModel.getType().equals("1003")||
        		messageModel.getType().equals("1005")||messageModel.getType().equals("2001")||messageModel.getType().equals("2002")||
        		messageModel.getType().equals("3001")||messageModel.getType().equals("3002")||messageModel.getType().equals("3003")){
        	viewHolder.bottomLayout.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.bottomLayout.setVisibility(View.GONE);
        }
        // Read messages get lighter greys (#999999 title, #bbbbbb body) than unread ones (#333333
        // title, #999999 body), so an unread body has the same colour as a read title.
        if(messageModel.isReadFlag()){
        	viewHolder.title.setTextColor(Color.parseColor("#999999"));
        	viewHolder.content.setTextColor(Color.parseColor("#bbbbbb"));
        }else{
        	viewHolder.title.setTextColor(Color.parseColor("#333333"));
        	viewHolder.content.setTextColor(Color.parseColor("#999999"));
        }
        return view;
    }

    class ViewHolder {
        TextView content;
        TextView time;
        TextView title;
        LinearLayout bottomLayout;
    }
}
