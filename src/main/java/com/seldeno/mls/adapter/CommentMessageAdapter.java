/*
 * Lists replies to the current user's comments. Each row takes the author, time, text and avatar
 * from the CommentMessageModel's answer, and shows the model's own content after a grey bold label
 * built from HTML. addAll swaps in a new backing list rather than appending.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.AnswersModel;
import com.seldeno.mls.model.CommentMessageModel;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 我的评论的adapter
 */
public class CommentMessageAdapter extends BaseAdapter {

    private List<CommentMessageModel> data;
    private LayoutInflater inflater;
    private Context context;

    public CommentMessageAdapter(Context context, List<CommentMessageModel> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference, so earlier items leave the view unless the new list still holds
     * them.
     */
    public void addAll(List<CommentMessageModel> data) {
        this.data = data;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout params declared on the item's root view are
            // not applied.
            convertView = inflater.inflate(R.layout.item_comment_message, null);
            viewHolder.username = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment_text);
            viewHolder.reply = (TextView) convertView.findViewById(R.id.reply_text);
            viewHolder.userimage = (ImageView) convertView.findViewById(R.id.user_image);
            convertView.setTag(viewHolder);
        }
        // Read in both branches because a newly built holder was just stored as the view's tag.
        ViewHolder viewholder = (ViewHolder) convertView.getTag();
        AnswersModel answerModel = data.get(position).getCommentAnswer();

        // createdAt is shown as the raw string, without the relative formatting used by the other
        // adapters.
        viewholder.time.setText(answerModel.getCreatedAt());
        viewholder.username.setText(answerModel.getUser().getNickname());
        viewholder.comment.setText(answerModel.getContent());

        Glide.with(context).load(answerModel.getUser().getImageUrl()).into(viewholder.userimage);

        // Label and content form one HTML string, so only the label gets the font and bold markup
        // while the content follows as plain text.
        String msg = "<font style='font-weight:normal' color='#888888' size='12sp'><b>回复我的评论:</b></font>"
                + data.get(position).getContent();
        viewholder.reply.setText(Html.fromHtml(msg));
        return convertView;
    }

    class ViewHolder {

        TextView username;
        TextView time;
        TextView comment;
        TextView reply;
        ImageView userimage;
        TextView praise;
    }

}
