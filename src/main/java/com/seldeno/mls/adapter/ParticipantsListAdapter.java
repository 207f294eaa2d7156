/*
 * Lists participants, tagging each as adult or child and showing the clothing size for adults. A
 * tap on the row's edit image opens AddEntryActivity with that participant's id. getView inflates
 * item_participate_list for a new row, caches its views in a ViewHolder tag, then binds from the
 * list given to the constructor.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.activity.AddEntryActivity;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.utils.ViewUtil;

import java.util.List;

/**
 * 参加者列表
 */
public class ParticipantsListAdapter extends BaseAdapter {

    private Context context;
    private List<PlayerModel>playerModels;
    private LayoutInflater inflater;

    public ParticipantsListAdapter(Context context, List<PlayerModel>playerModels){
        this.context=context;
        this.playerModels=playerModels;
        this.inflater= LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return playerModels.size();
    }

    @Override
    public Object getItem(int position) {
        return playerModels.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Only new rows have their children looked up; both new and recycled rows then read the
        // holder back from the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_participate_list,null);
            viewHolder.name=(TextView)convertView.findViewById(R.id.name_text);
            viewHolder.sign=(TextView)convertView.findViewById(R.id.sign_text);
            viewHolder.num=(TextView)convertView.findViewById(R.id.num_text);
            viewHolder.text=(TextView)convertView.findViewById(R.id.text_view) ;
            viewHolder.image=(ImageView)convertView.findViewById(R.id.change_image);
            convertView.setTag(viewHolder);
        }
        viewHolder=(ViewHolder)convertView.getTag();

        viewHolder.name.setText(playerModels.get(position).getName());
        // Only the exact string ADULT counts as adult, and any other type, lowercase included, is
        // shown as a child. getType must not return null, since equals is called on it.
        if (playerModels.get(position).getType().equals("ADULT")) {
            viewHolder.sign.setText("成人");
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.num.setVisibility(View.VISIBLE);
            viewHolder.sign.setBackgroundResource(R.drawable.text_red);
        } else {
            viewHolder.sign.setText("儿童");
            // INVISIBLE rather than GONE keeps the space of the hidden size views, so a child row
            // keeps the same shape as an adult row.
            viewHolder.text.setVisibility(View.INVISIBLE);
            viewHolder.num.setVisibility(View.INVISIBLE);
            viewHolder.sign.setBackgroundResource(R.drawable.text_yellow);
        }
        // The listener captures the position and reads the list only when tapped, so it opens
        // whichever player is at that index at click time.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, AddEntryActivity.class);
                intent.putExtra("id",playerModels.get(position).getId());
                ViewUtil.startActivity(context,intent);
            }
        });
        // The size is set for child rows too, where it stays hidden.
        viewHolder.num.setText(playerModels.get(position).getClothingSize());
        return convertView;
    }
    class ViewHolder{
        private TextView name;
        private TextView sign;
        private TextView num;
        private TextView text;
        private ImageView image;
    }
}
