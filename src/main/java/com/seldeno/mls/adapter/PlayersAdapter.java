/*
 * Shows a read-only list of players. Each row has a name and a red adult or yellow child tag
 * chosen from the player's type. getView reuses recycled rows through a ViewHolder kept in the
 * view tag and binds from the list passed to the constructor.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.PlayerModel;

import java.util.List;

/**
 * 参加者列表
 */
public class PlayersAdapter extends BaseAdapter {

    private Context context;
    private List<PlayerModel>eventlist;
    private LayoutInflater inflater;

    public PlayersAdapter(Context context, List<PlayerModel>eventlist){
        this.context=context;
        this.eventlist=eventlist;
        this.inflater= LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return eventlist.size();
    }

    @Override
    public Object getItem(int position) {
        return eventlist.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Children are looked up only when inflating; the holder is then read from the tag for
        // every row, new or recycled.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_people_layout,null);
            viewHolder.name=(TextView)convertView.findViewById(R.id.name_text);
            viewHolder.type=(TextView) convertView.findViewById(R.id.type_text);
            convertView.setTag(viewHolder);
        }
        viewHolder=(ViewHolder)convertView.getTag();
        viewHolder.name.setText(eventlist.get(position).getName());
        // Any type other than exactly ADULT is labelled as a child, and the type must be non-null
        // for equals to be called.
        viewHolder.type.setText(eventlist.get(position).getType().equals("ADULT")?"成人":"儿童");
        viewHolder.type.setBackgroundResource(eventlist.get(position).getType().equals("ADULT")?R.drawable.text_red:R.drawable.text_yellow);
        return convertView;
    }

    class ViewHolder{
        private TextView name;
        private TextView type;

    }
}
