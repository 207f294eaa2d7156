/*
 * Binds a list of run-group challenge entries for the current user to list rows, one row per
 * entry. Each row shows the challenge's daily distance, group name, challenge name, weekly
 * frequency and sign-up count, plus a status label. The label comes from comparing the current
 * time with the parsed start and end times, and from the user's own result once the challenge has
 * ended. addData and setData change the held list and call notifyDataSetChanged, which makes the
 * list call getView again. Tapping a row opens the challenge detail screen, passing it the
 * challenge and group ids.
 */
package com.seldeno.mls.my.adapter;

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
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.rungroup.model.RunChallengeActivityModel;
import com.seldeno.mls.rungroup.model.RunGroupRunChallengeActivityUserModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunChallengeActivityAdapter extends BaseAdapter {

    private Context                                 context;

    private List<RunGroupRunChallengeActivityUserModel> data;

    /**
     * Shared by every instance to parse the start and end time strings, so both must use exactly
     * this layout.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A null list becomes an empty one. Any other list is held by reference, so a later addData
     * appends into the caller's own list.
     */
    public RunChallengeActivityAdapter(Context context,
                                       List<RunGroupRunChallengeActivityUserModel> runChallengeActivityUserModels) {
        this.context = context;
        this.data = runChallengeActivityUserModels == null ? new ArrayList<RunGroupRunChallengeActivityUserModel>() : runChallengeActivityUserModels;
    }

    /**
     * Null or empty input returns early without a refresh, so a caller that passes nothing
     * triggers no redraw.
     */
    public void addData(List<RunGroupRunChallengeActivityUserModel> runChallengeActivityUserModels) {
        if (data == null || runChallengeActivityUserModels == null || runChallengeActivityUserModels.isEmpty())
            return;
        data.addAll(runChallengeActivityUserModels);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held list rather than merging into it. Passing null clears all rows.
     */
    public void setData(List<RunGroupRunChallengeActivityUserModel> runChallengeActivityUserModels) {
        this.data = runChallengeActivityUserModels == null ? new ArrayList<RunGroupRunChallengeActivityUserModel>() : runChallengeActivityUserModels;
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable across setData or addData.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_challenge_activities, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final RunGroupRunChallengeActivityUserModel runGroupRunChallengeActivityUser = data.get(i);
        final RunChallengeActivityModel runGroupRunChallengeActivity = runGroupRunChallengeActivityUser.getRunGroupRunChallengeActivity();
        final GroupModel runGroup = runGroupRunChallengeActivity.getRunGroup();
        holder.imageView.setText((int) runGroupRunChallengeActivity.getDailyKm() + "KM");
        holder.runGroupNameView.setText(runGroup.getName());
        holder.activityNameView.setText(runGroupRunChallengeActivity.getName());
        holder.activityDescView.setText((int) runGroupRunChallengeActivity.getDailyKm() + "K-1周跑" + runGroupRunChallengeActivity.getFrequency() + "天");
        holder.signCountView.setText(runGroupRunChallengeActivity.getSignNumber() + "人 报名");
        String startTimeStr = runGroupRunChallengeActivity.getStartTime();
        String endTimeStr = runGroupRunChallengeActivity.getEndTime();
        Date startTime = null;
        Date endTime = null;
        // Both times must match "yyyy-MM-dd HH:mm:ss". If either fails to parse, the status text
        // is left empty for this row.
        holder.statusView.setText("");
        try {
            startTime = dateFormat.parse(startTimeStr);
            endTime = dateFormat.parse(endTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The status label is set only when the current time is strictly inside, before, or after
        // the range. If the current time equals the start time exactly, no branch matches and the
        // label stays empty.
        if (startTime != null && endTime != null) {
            long nowTimeLong = new Date().getTime();
            long startTimeLong = startTime.getTime();
            long endTimeLong = endTime.getTime();
            if (nowTimeLong > startTimeLong && nowTimeLong < endTimeLong) {
                holder.statusView.setText("进行中");
            } else if (nowTimeLong < startTimeLong) {
                holder.statusView.setText("即将开始");
            } else if (nowTimeLong > endTimeLong) {
                // Once the challenge has ended, the user's own status picks the label. Any status
                // other than SUCCESS, FAIL or SIGN leaves it empty.
                String status = runGroupRunChallengeActivityUser.getStatus();
                if ("SUCCESS".equals(status)) {
                    holder.statusView.setText("挑战成功");
                } else if ("FAIL".equals(status)) {
                    holder.statusView.setText("挑战失败");
                } else if ("SIGN".equals(status)) {
                    holder.statusView.setText("等待成绩");
                }
            }
        }
        // The listener is set again on every bind, so a recycled row opens the challenge now shown
        // in it rather than the one it showed before. The challenge id is passed as "aid" and the
        // group id as "id".
        holder.eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GroupChallengeDetailActivity.class);
                intent.putExtra("aid", runGroupRunChallengeActivity.getId());
                intent.putExtra("id", runGroup.getId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the child views of one inflated row. It is stored in the row's tag by getView.
     */
    class ViewHolder {

        RelativeLayout eventLayout;

        TextView       imageView;

        TextView       activityNameView;

        TextView       runGroupNameView;

        TextView       activityDescView;

        TextView       statusView;

        TextView       signCountView;

        public ViewHolder(View view) {
            eventLayout = (RelativeLayout) view.findViewById(R.id.event_layout);
            imageView = (TextView) view.findViewById(R.id.image_view);
            activityNameView = (TextView) view.findViewById(R.id.activity_name);
            runGroupNameView = (TextView) view.findViewById(R.id.run_group_name);
            activityDescView = (TextView) view.findViewById(R.id.activity_desc);
            statusView = (TextView) view.findViewById(R.id.status);
            signCountView = (TextView) view.findViewById(R.id.sign_count);
        }
    }
}
