/*
 * Feeds an event list, binding each EventModel into an item_event_list row: name, date, image
 * loaded by Glide, sign-up, comment and follow counts, location, included project and a status
 * label. The status is chosen by comparing the current time with the event's start, end and play
 * times, which DateUtil parses. loadDate appends to the held list and refleshDate replaces it.
 * Both call notifyDataSetChanged so the list view redraws from the new data.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.utils.ViewUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends BaseAdapter {

    List<EventModel> events;
    private Context context;
    private String content = "content";
    private String month = "";

    public EventAdapter(Context context, List<EventModel> events) {
        // A null list is replaced by an empty one so getCount and loadDate have a list to work on.
        if (events == null) {
            events = new ArrayList<EventModel>();
        }
        this.events = events;
        this.context = context;
    }

    public void loadDate(List<EventModel> events) {
        if (this.events == null) {
            this.events = new ArrayList<EventModel>();
        }
        // Appends in place, so the list passed to the constructor or to refleshDate is itself
        // changed; the argument must be non-null because addAll reads it.
        this.events.addAll(events);
        notifyDataSetChanged();
    }

    public void refleshDate(List<EventModel> events, String month) {
        // Keeps the caller's list rather than a copy, so later changes the caller makes show up
        // here; null is allowed because getCount reports 0 for it.
        this.events = events;
        this.month = month;
        notifyDataSetChanged();
    }

    public void update(String content) {
        this.content = content;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events == null ? 0 : events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_event_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        EventModel eventModel = events.get(position);
        viewHolder.name.setText(eventModel.getName());// 比赛名称
        // Takes the first ten characters, the "yyyy-MM-dd" date part of a "yyyy-MM-dd HH:mm:ss"
        // play time; a null string or one shorter than ten characters throws.
        viewHolder.time.setText(eventModel.getPlayTime().substring(0, 10));// 比赛时间
        Glide.with(context).load(eventModel.getImageUrl()).into(viewHolder.img);
        viewHolder.num.setText(eventModel.getSignCount() + "");// 报名人数
        viewHolder.comment.setText(eventModel.getCommentCount() + "");// 评论个数
        viewHolder.follow.setText(eventModel.getFollowCount() + "");// 赛事关注人数
        viewHolder.address.setText(eventModel.getLocation()); // 赛事地址
        viewHolder.project.setText(eventModel.getIncludeProject());// 赛事内容

        // All three times use the same pattern, and the tests below run in order: before start,
        // between start and end, between end and play time, and otherwise the last label. Example:
        // if now is after endTime but before playTime, the first two tests fail and the third
        // picks the tag_stop colour.
        long startTime = DateUtil.getMiliseconds(
                eventModel.getStartTime(),
                "yyyy-MM-dd HH:mm:ss");
        long endTime = DateUtil.getMiliseconds(
                eventModel.getEndTime(),
                "yyyy-MM-dd HH:mm:ss");
        long playTime = DateUtil.getMiliseconds(
                eventModel.getPlayTime(),
                "yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        if (now < startTime) {
            viewHolder.status.setText("即将报名");
            viewHolder.status.setBackgroundResource(R.color.tag_yellow);
        } else if (now > startTime && now < endTime) {
            viewHolder.status.setText("正在报名");
            viewHolder.status.setBackgroundResource(R.color.tag_red);
        } else if (now > endTime && now < playTime) {
            viewHolder.status.setText("报名已截止");
            viewHolder.status.setBackgroundResource(R.color.tag_stop);
        } else {
            viewHolder.status.setText("赛事已结束");
            viewHolder.status.setBackgroundResource(R.color.tag_end);
        }
       // Alpha runs from 0 to 255, so 229 leaves the status background about 90 percent opaque; it
       // must come after setBackgroundResource because it acts on the drawable that call has just
       // installed.
       viewHolder.status.getBackground().setAlpha(229);
        return view;
    }

    /**
     * Caches the row's child views; ViewUtil looks them up once when the row is first inflated,
     * and reused rows read them back from the view tag.
     */
    class ViewHolder {
        LinearLayout lint;
        TextView name;
        TextView time;
        TextView status;
        TextView num;
        TextView comment;
        TextView follow;
        ImageView img;
        TextView project;
        TextView address;

        public ViewHolder(View view) {
            lint = (LinearLayout) ViewUtil.findViewById(view, R.id.line1);
            name = (TextView) ViewUtil.findViewById(view, R.id.event_name);
            time = (TextView) ViewUtil.findViewById(view, R.id.event_time);
            status = (TextView) ViewUtil.findViewById(view, R.id.event_status);
            img = (ImageView) ViewUtil.findViewById(view, R.id.event_img);
            num = (TextView) ViewUtil.findViewById(view, R.id.event_num);
            comment = (TextView) ViewUtil.findViewById(view, R.id.event_comment);
            follow = (TextView) ViewUtil.findViewById(view, R.id.event_follow);
            project = (TextView) ViewUtil.findViewById(view, R.id.event_project);
            address = (TextView) ViewUtil.findViewById(view, R.id.event_address);
        }
    }
}
