/*
 * Binds EventModel items into item_home_list rows: image, name, play date, sign-up count, up to
 * five coloured tags and a status label. loadDate appends to the held list and refleshDate
 * replaces it, and each then calls notifyDataSetChanged. On every bind, getView first hides all
 * tag views, then fills them from the event's TagModel list. The status comes from comparing the
 * clock with the start, end and play times, which DateUtil parses.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.android.util.DateUtil;
import com.seldeno.mls.R;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.model.TagModel;
import com.seldeno.mls.utils.SizeUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeEventAdapter extends BaseAdapter {

    private List<EventModel> events;
    private Context context;
    private String content = "content";
    private boolean scrollState = false;

    public HomeEventAdapter(Context context, List<EventModel> events) {
        // A null list becomes an empty one so getCount, getItem and loadDate start from a usable
        // list.
        if (events == null) {
            events = new ArrayList<EventModel>();
        }
        this.context = context;
        this.events = events;
    }

    public void update(String content) {
        this.content = content;
        notifyDataSetChanged();
    }

    public void loadDate(List<EventModel> events) {
        // Appends in place to whichever list was last given, so the caller's list changes too;
        // both the held list and the argument must be non-null when this runs.
        this.events.addAll(events);
        notifyDataSetChanged();
    }

    public void refleshDate(List<EventModel> events) {
        // Stores the caller's list itself; getCount treats null as empty.
        this.events = events;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_home_list, viewGroup,
                    false);
            viewHolder = new ViewHolder(view);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        EventModel eventModel = events.get(position);
        // Without an image URL a null load clears the view and any pending load.
        if (eventModel.getImageUrl() != null) {
            Glide.with(context).load(eventModel.getImageUrl()).into(
                    viewHolder.img);
        } else {
            Glide.with(context).load((String) null).into(viewHolder.img);
        }
        viewHolder.name.setText(eventModel.getName());// 比赛名称
        // Sets the date part in dash form. When the event has any tags, the loop below rewrites it
        // as "yyyy.MM.dd". So a row with no tags shows "yyyy-MM-dd" and a row with one or more
        // tags shows the dotted form.
        viewHolder.time.setText(eventModel.getPlayTime().substring(0, 10));// 比赛时间
        viewHolder.num.setText(eventModel.getSignCount() + "");// 报名人数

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
        List<TagModel> tagModels = eventModel.getTags();
        // All five tag views are hidden first because rows are recycled: a row that had four tags,
        // reused for an event with two, would otherwise still show the last two.
        viewHolder.tag1.setVisibility(View.GONE);
        viewHolder.tag2.setVisibility(View.GONE);
        viewHolder.tag3.setVisibility(View.GONE);
        viewHolder.tag4.setVisibility(View.GONE);
        viewHolder.tag5.setVisibility(View.GONE);
        GradientDrawable bgShape;
        // getTags must be non-null. Only indices 0 to 4 map to a view, so any tag past the fifth
        // is skipped; with three tags, tag1 to tag3 become visible and tag4 and tag5 stay hidden.
        int len = tagModels.size();
        for (int j = 0; j < len; j++) {
            if (j == 0) {
                viewHolder.tag1.setVisibility(View.VISIBLE);
                // mutate gives this view its own drawable state, so changing the stroke colour
                // does not spread to other views built from the same background resource; the
                // background must be a GradientDrawable or the cast throws.
                bgShape = (GradientDrawable) viewHolder.tag1.getBackground().mutate();
                viewHolder.tag1.setText(tagModels.get(j).getName());
                // Color.parseColor reads the tag's colour string and throws
                // IllegalArgumentException for a string it does not recognise, so every tag needs
                // a valid colour.
                viewHolder.tag1.setTextColor(Color.parseColor(tagModels.get(j)
                        .getColor()));
                // Draws a 1dp outline, converted to pixels by SizeUtil.dip2px, in the tag's own
                // colour, so the border matches the text.
                bgShape.setStroke(SizeUtil.dip2px(context, 1f),
                        Color.parseColor(tagModels.get(j).getColor()));
                viewHolder.time.setText(eventModel.getPlayTime()
                        .substring(0, 10).replace("-", "."));// 比赛时间
            } else if (j == 1) {
                viewHolder.tag2.setVisibility(View.VISIBLE);
                bgShape = (GradientDrawable) viewHolder.tag2.getBackground().mutate();
                bgShape.setStroke(SizeUtil.dip2px(context, 1f),
                        Color.parseColor(tagModels.get(j).getColor()));
                viewHolder.tag2.setText(tagModels.get(j).getName());
                viewHolder.tag2.setTextColor(Color.parseColor(tagModels.get(j)
                        .getColor()));
                viewHolder.time.setText(eventModel.getPlayTime()
                        .substring(0, 10).replace("-", "."));// 比赛时间
            } else if (j == 2) {
                viewHolder.tag3.setVisibility(View.VISIBLE);
                bgShape = (GradientDrawable) viewHolder.tag3.getBackground().mutate();
                bgShape.setStroke(SizeUtil.dip2px(context, 1f),
                        Color.parseColor(tagModels.get(j).getColor()));
                viewHolder.tag3.setText(tagModels.get(j).getName());
                viewHolder.tag3.setTextColor(Color.parseColor(tagModels.get(j)
                        .getColor()));
                viewHolder.time.setText(eventModel.getPlayTime()
                        .substring(0, 10).replace("-", "."));// 比赛时间
            } else if (j == 3) {
                viewHolder.tag4.setVisibility(View.VISIBLE);
                bgShape = (GradientDrawable) viewHolder.tag4.getBackground().mutate();
                bgShape.setStroke(SizeUtil.dip2px(context, 1f),
                        Color.parseColor(tagModels.get(j).getColor()));
                viewHolder.tag4.setText(tagModels.get(j).getName());
                viewHolder.tag4.setTextColor(Color.parseColor(tagModels.get(j)
                        .getColor()));
                viewHolder.time.setText(eventModel.getPlayTime()
                        .substring(0, 10).replace("-", "."));// 比赛时间
            } else if (j == 4) {
                viewHolder.tag5.setVisibility(View.VISIBLE);
                bgShape = (GradientDrawable) viewHolder.tag5.getBackground().mutate();
                bgShape.setStroke(SizeUtil.dip2px(context, 1f),
                        Color.parseColor(tagModels.get(j).getColor()));
                viewHolder.tag5.setText(tagModels.get(j).getName());
                viewHolder.tag5.setTextColor(Color.parseColor(tagModels.get(j)
                        .getColor()));
                viewHolder.time.setText(eventModel.getPlayTime()
                        .substring(0, 10).replace("-", "."));// 比赛时间
            }
        }
        // The window tests run in order: before start, between start and end, between end and play
        // time; anything else takes the last label and tag_end. Example: if now is past playTime,
        // all three tests fail and the last branch runs.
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

        return view;
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Caches the row's views, which ViewUtil finds once when the row is inflated; tag1 to tag5 are
     * the five fixed tag slots that the loop in getView fills.
     */
    class ViewHolder {
        TextView name;
        TextView time;
        TextView status;
        TextView tag1;
        TextView tag2;
        TextView tag3;
        TextView tag4;
        TextView tag5;
        TextView num;
        ImageView img;

        public ViewHolder(View view) {
            name = (TextView) ViewUtil.findViewById(view, R.id.event_name);
            time = (TextView) ViewUtil.findViewById(view, R.id.event_time);
            status = (TextView) ViewUtil.findViewById(view, R.id.event_status);
            img = (ImageView) ViewUtil.findViewById(view, R.id.event_img);
            num = (TextView) ViewUtil.findViewById(view, R.id.event_num);
            tag1 = (TextView) ViewUtil.findViewById(view, R.id.tag1);
            tag2 = (TextView) ViewUtil.findViewById(view, R.id.tag2);
            tag3 = (TextView) ViewUtil.findViewById(view, R.id.tag3);
            tag4 = (TextView) ViewUtil.findViewById(view, R.id.tag4);
            tag5 = (TextView) ViewUtil.findViewById(view, R.id.tag5);
        }
    }
}
