/*
 * Lists the evaluation tags of an activity, one row per tag in the given list, showing each tag's
 * name with its count in brackets. Rows are recycled through a ViewHolder kept in the view's tag,
 * and a single LayoutInflater is made in the constructor and reused.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.ActivitiesEvaluateTagModel;

import java.util.List;

/**
 * Tags given in an activity's evaluations, each with how many times it was chosen.
 */
public class EvaluateTagsResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Made once in the constructor, not on every getView call.
     */
    private LayoutInflater inflater;
    /**
     * The caller's list itself is stored and read at each bind.
     */
    private List<ActivitiesEvaluateTagModel> data;

    public EvaluateTagsResultAdapter(Context context, List<ActivitiesEvaluateTagModel> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        // The position is returned as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the root's layout attributes from the XML are not
            // applied and the list uses its default row parameters.
            convertView = inflater.inflate(R.layout.item_evaluate_tags_result, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tag_name);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder stored in its tag, and its text is overwritten
            // below.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ActivitiesEvaluateTagModel tag = data.get(position);
        // For example "路线好(12)".
        viewHolder.name.setText(tag.getName() + "(" + tag.getCount() + ")");
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
