/*
 * Shows run challenges as rows of item_challenge_group, each with sign-up count, name, runs per
 * week, daily distance and a status badge, and opens the challenge detail screen when a row is
 * tapped. getView reuses inflated rows through a ViewHolder kept in the view's tag, so each bind
 * has to overwrite whatever a previous item left on the row. The badge is chosen from the status
 * string first. For any other status it is chosen by comparing the current time with the parsed
 * start and end times.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.activity.GroupChallengeDetailActivity;
import com.seldeno.mls.rungroup.model.RunChallengeActivityModel;
import com.seldeno.mls.utils.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GroupChallengeListAdapter extends BaseAdapter {

    /**
     * One parser shared by every instance and every row, used only for the challenge start and end
     * time strings.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Context                 context;
    private List<RunChallengeActivityModel> data;

    public GroupChallengeListAdapter(Context context, List<RunChallengeActivityModel> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its child views are cached in the tag; otherwise the cached holder is reused and no
        // lookups run.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_challenge_group, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RunChallengeActivityModel runChallengeActivity = data.get(position);
        // The labels read as "N people signed up" and "runs N times a week".
        viewHolder.signCountView.setText(runChallengeActivity.getSignNumber() + "人 报名");
        viewHolder.nameView.setText(runChallengeActivity.getName());
        viewHolder.descriptionView.setText("一周跑" + runChallengeActivity.getFrequency() + "次");

        // The cast drops the fraction rather than rounding, so a daily distance of 5.8 is shown as
        // "5km".
        viewHolder.imageView.setText((int) runChallengeActivity.getDailyKm() + "km");
        Date startTimeDate = null;
        Date endTimeDate = null;
        // COMPLETE and CANCELED are matched before any time check, so they are grayed out as ended
        // or canceled whatever their times say.
        if (runChallengeActivity.getStatus().equals("COMPLETE")) {
            viewHolder.statusView.setTextColor(Color.parseColor("#d5d5d5"));
            viewHolder.statusView.setBackgroundResource(R.drawable.button_click_gray);
            viewHolder.statusView.setText("已结束");
        } else if (runChallengeActivity.getStatus().equals("CANCELED")) {
            viewHolder.statusView.setTextColor(Color.parseColor("#d5d5d5"));
            viewHolder.statusView.setBackgroundResource(R.drawable.button_click_gray);
            viewHolder.statusView.setText("已取消");
        } else {

            // A parse failure is only logged; at least one date then stays null, and the
            // time-based badge below is skipped.
            try {
                startTimeDate = dateFormat.parse(runChallengeActivity.getStartTime());
                endTimeDate = dateFormat.parse(runChallengeActivity.getEndTime());
            } catch (ParseException e) {

                e.printStackTrace();
            }

            if (startTimeDate != null && endTimeDate != null) {
                String timeStr = DateUtil.formatDate(startTimeDate, "yyyy-MM-dd") + " "
                        + DateUtil.formatDate(startTimeDate, "HH:mm") + "-"
                        + DateUtil.formatDate(endTimeDate, "HH:mm");

                long currentTime = new Date().getTime();
                long startTime = startTimeDate.getTime();
                long endTime = endTimeDate.getTime();
                // A recycled row may still carry the gray text and background of an ended item, so
                // the colors and background captured when the holder was built are restored before
                // the time-based label is set.
                viewHolder.statusView.setTextColor(viewHolder.defaultStatusColors);
                viewHolder.statusView.setBackgroundDrawable(viewHolder.defaultStatusBackground);
                // Times are compared in milliseconds; e.g. with start at 1000 and end at 5000, a
                // current time of 3000 is in progress, 500 is about to start and 6000 is shown
                // grayed out as ended.
                if (currentTime > startTime && currentTime < endTime) {
                    viewHolder.statusView.setText("进行中");
                } else {
                    if (currentTime < startTime) {
                        viewHolder.statusView.setText("即将开始");
                    } else if (currentTime > endTime) {
                        viewHolder.statusView.setTextColor(Color.parseColor("#d5d5d5"));
                        viewHolder.statusView.setBackgroundResource(R.drawable.button_click_gray);
                        viewHolder.statusView.setText("已结束");
                    }
                }
            }
        }
        // The listener is set on every bind so a recycled row opens the item it now shows; the
        // group id goes in "id" and the challenge id in "aid".
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GroupChallengeDetailActivity.class);
                intent.putExtra("id", runChallengeActivity.getRunGroupId());
                intent.putExtra("aid", runChallengeActivity.getId());
                ViewUtil.startActivity(context, intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views plus the status view's original text colors and background,
     * taken once at inflation before any bind changes them.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView       imageView;
        TextView       nameView;
        TextView       runGroupNameView;
        TextView       descriptionView;
        TextView       signCountView;
        TextView       statusView;
        ColorStateList defaultStatusColors;
        Drawable       defaultStatusBackground;

        public ViewHolder(View view) {
            layout = (RelativeLayout) view.findViewById(R.id.event_layout);
            imageView = (TextView) view.findViewById(R.id.image_view);
            nameView = (TextView) view.findViewById(R.id.activity_name);
            runGroupNameView = (TextView) view.findViewById(R.id.run_group_name);
            descriptionView = (TextView) view.findViewById(R.id.activity_desc);
            signCountView = (TextView) view.findViewById(R.id.sign_count);
            statusView = (TextView) view.findViewById(R.id.status);
            defaultStatusColors = statusView.getTextColors();
            defaultStatusBackground = statusView.getBackground();
        }
    }

}
