/*
 * Backs a list of followed run activities. Each row shows the activity's image, name and location,
 * a date line, a time-based status and online/offline tags. Tapping a row opens the activity's
 * detail screen. A long press opens a DeleteInfoDialog that carries the row position, and the
 * dialog reports back to deleteResult, which sends the unfollow request and drops the item when
 * the request succeeds. The constructor and setData keep the given list itself rather than a copy,
 * so addData and removals also change the caller's list.
 */
package com.seldeno.mls.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.my.model.RunGroupActivityModel;
import com.seldeno.mls.rungroup.activity.GroupActivitiesDetailActivity;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is the DeleteInfoDialog result listener for its own rows, so the user's choice in
 * the dialog comes back to deleteResult.
 */
public class MyFavoriteRunActivityAdapter extends BaseAdapter implements
        DeleteInfoDialog.DeleteInfoDialogResult {

    /**
     * This is never null after construction or setData, because both replace null with an empty
     * list; getCount and getView depend on that.
     */
    private List<RunGroupRunActivityModel> data;
    private Context context;
    /**
     * Start and end times are held as text in this pattern. The format is static, so every
     * instance of this adapter shares it.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public MyFavoriteRunActivityAdapter(Context context,
            List<RunGroupRunActivityModel> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<RunGroupRunActivityModel>() : data;
    }

    /**
     * Appends a further batch of items to the held list; null or empty input is ignored and causes
     * no redraw.
     */
    public void addData(List<RunGroupRunActivityModel> datalist) {
        if (data != null && datalist != null && !datalist.isEmpty()) {
            data.addAll(datalist);
            notifyDataSetChanged();
        }
    }

    public void setData(List<RunGroupRunActivityModel> data) {
        this.data = data == null ? new ArrayList<RunGroupRunActivityModel>() : data;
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

    /**
     * Row ids are only positions, so an item's id shifts when an item before it is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView brings its ViewHolder in the tag, so findViewById runs only when a
     * row is first inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_myrun_activities, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RunGroupRunActivityModel runGroupRunActivity = data.get(position);
        Glide.with(context).load(runGroupRunActivity.getImageUrl()).into(viewHolder.imageView);
        viewHolder.activityAddressView.setText(runGroupRunActivity
                .getLocation());
        viewHolder.activityNameView.setText(runGroupRunActivity.getName());
        Date startDate = null;
        Date endDate = null;
        // If either time fails to parse, the exception is printed, and neither the date line nor
        // the status is set for this row.
        try {
            startDate = dateFormat.parse(runGroupRunActivity.getStartTime());
            endDate = dateFormat.parse(runGroupRunActivity.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startDate != null && endDate != null) {
            // The date line is the start day, then the start and end clock times; for example, a
            // 07:30 start and a 09:00 end give the start day followed by " 07:30-09:00". The end
            // day is not shown.
            String showData = DateUtil.formatDate(startDate, "yyyy-MM-dd")
                    + " "
                    + DateUtil.formatDate(startDate, "HH:mm")
                    + "-"
                    + DateUtil.formatDate(endDate, "HH:mm");
            viewHolder.activityDateView.setText(showData);
            long nowTime = new Date().getTime();
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            // Restores the status colors and background saved at inflation, because a reused row
            // may still carry the gray ended style set below.
            viewHolder.statusView.setTextColor(viewHolder.defaultStatusColors);
            viewHolder.statusView.setBackgroundDrawable(viewHolder.defaultStatusBackground);
            // Strictly between start and end shows 进行中 (in progress), before start shows 即将开始
            // (starting soon), and after end shows 已结束 (ended) in gray. When now equals either
            // time exactly, no branch sets the text.
            if (nowTime > startTime && nowTime < endTime) {
                viewHolder.statusView.setText("进行中");
            } else if (nowTime < startTime) {
                viewHolder.statusView.setText("即将开始");
            } else if (nowTime > endTime) {
                viewHolder.statusView.setText("已结束");
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.text_color_a));
                viewHolder.statusView.setBackgroundResource(R.drawable.button_click_gray);
            }
        }
        // ONLINE shows only the online tag, OFFLINE only the offline tag, and ALL shows both; any
        // other value, including null, leaves both tags as they were.
        String type = runGroupRunActivity.getType();
        if ("ONLINE".equals(type)) {
            viewHolder.onLineView.setVisibility(View.VISIBLE);
            viewHolder.offLineView.setVisibility(View.GONE);
        } else if ("OFFLINE".equals(type)) {
            viewHolder.onLineView.setVisibility(View.GONE);
            viewHolder.offLineView.setVisibility(View.VISIBLE);
        } else if ("ALL".equals(type)) {
            viewHolder.onLineView.setVisibility(View.VISIBLE);
            viewHolder.offLineView.setVisibility(View.VISIBLE);
        }
        // The detail screen receives the activity id under "activityId" and the run group id under
        // "id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        GroupActivitiesDetailActivity.class);
                intent.putExtra("activityId", runGroupRunActivity.getId());
                intent.putExtra("id", runGroupRunActivity.getRunGroupId());
                context.startActivity(intent);
            }
        });

        // Asks 你确定要取消关注吗 (unfollow this?) and passes the row position as the dialog's target id.
        // Returning true consumes the long press.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DeleteInfoDialog infoDialog = new DeleteInfoDialog(context,
                        R.style.InfoDialog, "你确定要取消关注吗?", new Long(position), MyFavoriteRunActivityAdapter.this);
                infoDialog.show();
                return true;
            }
        });
        return convertView;
    }

    /**
     * The dialog calls this with the row position from the long press, so targetId indexes data
     * directly. Only a confirmed choice sends the RUN_ACTIVITY unfollow request with the group and
     * activity ids.
     */
    @Override
    public void deleteResult(final Long targetId,
            boolean isDelete) {
        if (isDelete) {
            final RunGroupRunActivityModel runGroupRunActivity = data.get(targetId.intValue());
            RunGroupActivityModel.cancelFollowed("RUN_ACTIVITY",
                    runGroupRunActivity.getRunGroupId(),
                    runGroupRunActivity.getId())
                    .done(new ICallback() {

                        // The first callback argument is the response model. On success the
                        // captured item is removed by object rather than by index and the list
                        // redraws; otherwise a failure message is shown.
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
     * Holds the row's views, plus the status view's original text colors and background, read once
     * at inflation so that getView can restore them.
     */
    class ViewHolder {
        ImageView imageView;
        TextView activityNameView;
        TextView activityDateView;
        TextView activityAddressView;
        TextView onLineView;
        TextView offLineView;
        TextView statusView;
        ColorStateList defaultStatusColors;
        Drawable defaultStatusBackground;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image_view);
            activityNameView = (TextView) view.findViewById(R.id.activity_name);
            activityDateView = (TextView) view.findViewById(R.id.activity_date);
            activityAddressView = (TextView) view
                    .findViewById(R.id.activity_address);
            onLineView = (TextView) view.findViewById(R.id.on_line);
            offLineView = (TextView) view.findViewById(R.id.off_line);
            statusView = (TextView) view.findViewById(R.id.status);
            defaultStatusColors = statusView.getTextColors();
            defaultStatusBackground = statusView.getBackground();
        }
    }
}
