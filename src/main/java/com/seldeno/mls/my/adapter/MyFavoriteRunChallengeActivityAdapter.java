/*
 * Backs a list of followed running challenges. Each row shows the daily distance, the group name,
 * the challenge name, a distance-and-frequency line, the sign-up count and a status badge derived
 * from the start and end times. Tapping a row's event layout opens the challenge detail screen. A
 * long press opens a DeleteInfoDialog whose result goes to deleteResult, which sends the unfollow
 * request and removes the item when the request succeeds. The given list is kept rather than
 * copied, so addData and removals change that list.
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

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.my.model.RunGroupActivityModel;
import com.seldeno.mls.rungroup.activity.GroupChallengeDetailActivity;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.rungroup.model.RunChallengeActivityModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.view.DeleteInfoDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFavoriteRunChallengeActivityAdapter extends BaseAdapter
        implements DeleteInfoDialog.DeleteInfoDialogResult {

    /**
     * Null input is replaced with an empty list, so this is never null.
     */
    private List<RunChallengeActivityModel> data;
    private Context context;
    /**
     * Start and end times are held as text in this pattern; the format is static and shared by
     * every instance.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public MyFavoriteRunChallengeActivityAdapter(Context context,
            List<RunChallengeActivityModel> dataList) {
        this.context = context;
        this.data = dataList == null ? new ArrayList<RunChallengeActivityModel>() : dataList;
    }

    /**
     * Appends a further batch of items; null or empty input is ignored and causes no redraw.
     */
    public void addData(List<RunChallengeActivityModel> datalist) {
        if (data != null && datalist != null && !datalist.isEmpty()) {
            data.addAll(datalist);
            notifyDataSetChanged();
        }
    }

    public void setData(List<RunChallengeActivityModel> data) {
        this.data = data == null ? new ArrayList<RunChallengeActivityModel>() : data;
        notifyDataSetChanged();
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

    /**
     * A recycled convertView supplies its ViewHolder through the tag, so view lookups happen only
     * at inflation.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_challenge_activities, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RunChallengeActivityModel runGroupRunChallengeActivity = data
                .get(position);
        // The challenge's run group supplies the name shown in the row and the group id sent to
        // the detail screen.
        final GroupModel runGroup = runGroupRunChallengeActivity
                .getRunGroup();
        // The cast to int drops any fraction of the daily distance; a value of 5.8 shows as "5KM".
        viewHolder.imageView
                .setText((int) runGroupRunChallengeActivity.getDailyKm() + "KM");
        viewHolder.runGroupNameView.setText(runGroup.getName());
        viewHolder.activityNameView
                .setText(runGroupRunChallengeActivity.getName());
        // With a daily distance of 5.8 and a frequency of 3, this line reads "5K-1周跑3天" (5K, runs
        // 3 days a week).
        viewHolder.activityDescView
                .setText((int) runGroupRunChallengeActivity.getDailyKm() + "K-1周跑"
                        + runGroupRunChallengeActivity.getFrequency() + "天");
        viewHolder.signCountView
                .setText(runGroupRunChallengeActivity.getSignNumber()
                        + "人 报名");
        Date startDate = null;
        Date endDate = null;
        // If either time fails to parse, the exception is printed and the status badge is not
        // touched for this row.
        try {
            startDate = dateFormat.parse(runGroupRunChallengeActivity
                    .getStartTime());
            endDate = dateFormat
                    .parse(runGroupRunChallengeActivity.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startDate != null && endDate != null) {
            long nowTime = new Date().getTime();
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            // The badge is made visible first because a reused row may have hidden it for an ended
            // challenge.
            viewHolder.statusView.setVisibility(View.VISIBLE);
            // Between start and end shows 进行中 (in progress), and before start shows 即将开始 (starting
            // soon). After the end the badge is hidden, and a time exactly equal to start or end
            // changes nothing.
            if (nowTime > startTime && nowTime < endTime) {
                viewHolder.statusView.setText("进行中");
            } else if (nowTime < startTime) {
                viewHolder.statusView.setText("即将开始");
            } else if (nowTime > endTime) {
                viewHolder.statusView.setVisibility(View.GONE);
            }
        }

        // Listeners go on eventLayout rather than on the whole row. The detail screen gets the
        // challenge id as "aid" and the group id as "id".
        viewHolder.eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        GroupChallengeDetailActivity.class);
                intent.putExtra("aid", runGroupRunChallengeActivity.getId());
                intent.putExtra("id", runGroup.getId());
                context.startActivity(intent);
            }
        });

        // Asks for unfollow confirmation with the row position as the target id. Returning true
        // consumes the long press.
        viewHolder.eventLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DeleteInfoDialog infoDialog = new DeleteInfoDialog(context,
                        R.style.InfoDialog, "你确定要取消关注吗?", new Long(position), MyFavoriteRunChallengeActivityAdapter.this);
                infoDialog.show();
                return true;
            }
        });
        return convertView;
    }

    /**
     * Only a confirmed choice sends a RUN_CHALLENGE_ACTIVITY unfollow request. targetId is the row
     * position and indexes data, and the group id here comes from getRunGroupId rather than from
     * getRunGroup.
     */
    @Override
    public void deleteResult(final Long targetId,
            boolean isDelete) {
        if (isDelete) {
            final RunChallengeActivityModel runGroupRunActivity = data.get(targetId.intValue());
            RunGroupActivityModel.cancelFollowed("RUN_CHALLENGE_ACTIVITY",
                    runGroupRunActivity.getRunGroupId(),
                    runGroupRunActivity.getId())
                    .done(new ICallback() {

                        // On a successful response the captured item is removed by object and the
                        // list redraws; otherwise a failure message is shown.
                        @Override
                        public void call(Arguments arguments) {
                            RunGroupActivityModel activityModel = (RunGroupActivityModel) arguments
                                    .get(0);
                            if (activityModel.isSuccess()) {
                                DialogUtil.showMessage("取消关注");
                                data.remove(runGroupRunActivity);
                                notifyDataSetChanged();
                            } else {
                                DialogUtil.showMessage("取消关注失败");
                            }
                        }
                    });
        }
    }

    /**
     * Here imageView is a TextView that holds the daily distance text.
     */
    class ViewHolder {
        RelativeLayout eventLayout;
        TextView imageView;
        TextView activityNameView;
        TextView runGroupNameView;
        TextView activityDescView;
        TextView statusView;
        TextView signCountView;

        public ViewHolder(View view) {
            eventLayout = (RelativeLayout) view
                    .findViewById(R.id.event_layout);
            imageView = (TextView) view.findViewById(R.id.image_view);
            activityNameView = (TextView) view.findViewById(R.id.activity_name);
            runGroupNameView = (TextView) view
                    .findViewById(R.id.run_group_name);
            activityDescView = (TextView) view
                    .findViewById(R.id.activity_desc);
            statusView = (TextView) view.findViewById(R.id.status);
            signCountView = (TextView) view.findViewById(R.id.sign_count);
        }
    }
}
