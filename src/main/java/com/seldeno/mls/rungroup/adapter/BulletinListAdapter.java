/*
 * Lists a run group's bulletins, one row per entry in the given list, with title, content and
 * creation time. Rows are recycled through a ViewHolder kept in the view's tag, and every field is
 * reset on each bind, so recycled rows do not keep old text.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.BulletinModel;

import java.util.List;

/**
 * A run group's bulletins: title, content and the time it was posted.
 */
public class BulletinListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is stored; the rows follow its changes after notifyDataSetChanged.
     */
    private List<BulletinModel> data;

    public BulletinListAdapter(Context context, List<BulletinModel> data) {
        this.context = context;
        this.data = data;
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
        // Positions serve as ids, so an id is not tied to one bulletin.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no view is offered for reuse; otherwise the holder is read back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bulletin_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BulletinModel bulletin = data.get(position);
        viewHolder.title.setText(bulletin.getTitle());
        viewHolder.content.setText(bulletin.getContent());
        // The creation time is shown exactly as the model's string gives it, with no formatting
        // here.
        viewHolder.time.setText(bulletin.getCreatedAt());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView content;
        TextView time;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title_text);
            content = (TextView) view.findViewById(R.id.content_text);
            time = (TextView) view.findViewById(R.id.time_text);
        }
    }
}
