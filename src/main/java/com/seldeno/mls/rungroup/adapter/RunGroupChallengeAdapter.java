/*
 * Shows run challenges with their group names as rows of item_challenge_activities and opens the
 * challenge detail screen on tap. Like the activity list, it takes setData to replace the list and
 * addData to append pages, and turns a null list into an empty one. The daily distance appears
 * twice: formatted by DecimalFormatUtil in the badge and truncated to a whole number in the
 * description.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.activity.GroupChallengeDetailActivity;
import com.seldeno.mls.rungroup.model.RunChallengeActivityModel;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.v1.util.DecimalFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class RunGroupChallengeAdapter extends BaseAdapter {

    private Context                 context;
    private List<RunChallengeActivityModel> data;

    public RunGroupChallengeAdapter(Context context, List<RunChallengeActivityModel> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<RunChallengeActivityModel>() : data;
    }

    /**
     * Appends into the held list in place and refreshes only when the page has items.
     */
    public void addData(List<RunChallengeActivityModel> data) {
        if (this.data != null && data != null && !data.isEmpty()) {
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * A null list becomes empty so getCount and getView never see null.
     */
    public void setData(List<RunChallengeActivityModel> data) {
        this.data = data == null ? new ArrayList<RunChallengeActivityModel>() : data;
        this.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its views cached only when none is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_challenge_activities, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RunChallengeActivityModel runChallengeActivity = data.get(position);
        viewHolder.imageView.setText(DecimalFormatUtil.format(runChallengeActivity.getDailyKm()) + "km");
        viewHolder.signCountView.setText(runChallengeActivity.getSignNumber() + "人 报名");
        viewHolder.nameView.setText(runChallengeActivity.getName());
        // The cast drops the fraction, so 5.8 km a day at frequency 3 reads "5K-" followed by
        // "runs 3 times a week".
        viewHolder.descriptionView.setText((int) runChallengeActivity.getDailyKm() + "K-一周跑" + runChallengeActivity.getFrequency() + "次");
        // The nested run group supplies both the group name shown here and the id sent when the
        // row is tapped.
        viewHolder.runGroupNameView.setText(runChallengeActivity.getRunGroup().getName());
        // Set on every bind so a reused row opens the challenge it now shows; "id" carries the
        // group id and "aid" the challenge id, the same keys GroupChallengeListAdapter sends.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GroupChallengeDetailActivity.class);
                intent.putExtra("id", runChallengeActivity.getRunGroup().getId());
                intent.putExtra("aid", runChallengeActivity.getId());
                ViewUtil.startActivity(context, intent);
            }
        });
        return convertView;
    }

    /**
     * Child views looked up once when the row is inflated.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView       imageView;
        TextView       nameView;
        TextView       runGroupNameView;
        TextView       descriptionView;
        TextView       signCountView;

        public ViewHolder(View view) {
            layout = (RelativeLayout) view.findViewById(R.id.event_layout);
            imageView = (TextView) view.findViewById(R.id.image_view);
            nameView = (TextView) view.findViewById(R.id.activity_name);
            runGroupNameView = (TextView) view.findViewById(R.id.run_group_name);
            descriptionView = (TextView) view.findViewById(R.id.activity_desc);
            signCountView = (TextView) view.findViewById(R.id.sign_count);
        }
    }
}
