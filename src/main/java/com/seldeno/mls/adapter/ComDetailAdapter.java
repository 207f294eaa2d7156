/*
 * Shows the comments on one event: like and answer counts, a human-readable time, author name and
 * avatar, a like icon, and a delete link for comments by the stored user. A like tap updates the
 * row and its CommentModel straight away, then sends like or unlike for eventId; the server reply
 * does not change the display. A confirmed delete goes through DeleteInfoDialog to removeComment.
 * On success, removeComment drops the comment from data and reports the remaining count through
 * changNum. data is the list passed in, mutated by add and removeComment.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.activity.LoginActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.CommentDetailModel;
import com.seldeno.mls.model.CommentModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.bumptech.glide.Glide;

import java.util.List;

public class ComDetailAdapter extends BaseAdapter {
    private Context context;
    private List<CommentModel> data;
    public static final String KEY_COLOR = "color";
    public static final String KEY_ICON = "icon";
    /**
     * Passed as the targetId of each DeleteInfoDialog; the result callbacks here do not read
     * targetId.
     */
    private long CLEAN = 0;
    private int count = 0;
    private long eventId;
    private CommentModel current;
    /**
     * Receives the number of comments left after each successful delete.
     */
    private changNum changNum;

    public ComDetailAdapter(Context context,
                            List<CommentModel> data, long eventId, changNum changNum){
        this.context = context;
        this.data = data;
        this.eventId = eventId;
        this.changNum = changNum;

    }

    public void update(CommentModel comment) {
        current = comment;
        this.notifyDataSetChanged();
    }

    public void add(CommentModel comment){
        data.add(comment);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflating with the parent but attachToRoot false keeps the parent's layout params
            // without adding the row to it; the ListView adds it itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_com_detail_list, viewGroup, false);
            viewHolder = new ViewHolder();

            viewHolder.content = (TextView)view.findViewById(R.id.content);
            viewHolder.userImage = (CircleImageView)view.findViewById(R.id.user_photo);
            viewHolder.userName = (TextView)view.findViewById(R.id.user_name_text);
            viewHolder.timeText = (TextView)view.findViewById(R.id.time_text);
            viewHolder.comNum = (TextView)view.findViewById(R.id.com_num);
            viewHolder.likeNum = (TextView)view.findViewById(R.id.like_num);
            viewHolder.delText = (TextView)view.findViewById(R.id.del_text);


            viewHolder.likelayout = (LinearLayout)view.findViewById(R.id.like_layout);
            viewHolder.like = (ImageView)view.findViewById(R.id.like_image);

            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();


        // Held final so the like listener below reads and updates this same model object when
        // tapped.
        final CommentModel com = data.get(i);
        viewHolder.likeNum.setText(com.getLikeCount()+"");
        viewHolder.comNum.setText(com.getAnswerCount()+"");

        // If the date cannot be parsed or formatted, the time text is cleared.
        try {
            // createdAt is parsed by SystemUtil.ConverToDate and then turned into relative text by
            // DateFormatterUtil.
            viewHolder.timeText.setText(DateFormatterUtil.formatHumanReadable(SystemUtil.ConverToDate(com.getCreatedAt())));
        }catch (Exception e){
            viewHolder.timeText.setText("");
        }

        if(data.get(i).getUser()!=null){
            viewHolder.userName.setText(data.get(i).getUser().getNickname());
            Glide.with(context).load(data.get(i).getUser().getImageUrl()).into(viewHolder.userImage);
            // The delete link is shown only when a user id is stored and equals the comment
            // author's id; logging out stores an empty id.
            if(PreferencesUtils.getString(context,"user_id")!=null && !PreferencesUtils.getString(context,"user_id").isEmpty()) {
                // Integer.valueOf throws NumberFormatException if the stored id is not a decimal
                // integer, and nothing in getView catches it.
                if(data.get(i).getUser().getId() == Integer.valueOf(PreferencesUtils.getString(context, "user_id"))) {
                    viewHolder.delText.setVisibility(View.VISIBLE);
                    // On every bind, the unconditional delete listener set after the like icon
                    // replaces this one, so that later listener is the one that runs.
                    viewHolder.delText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DeleteInfoDialog infoDialog = new DeleteInfoDialog(context, R.style.InfoDialog,
                                    "你确定要删除吗?", CLEAN,
                                    new DeleteInfoDialog.DeleteInfoDialogResult() {
                                        @Override
                                        public void deleteResult(Long targetId, boolean isDelete) {
                                            if (isDelete)
                                                removeComment(eventId, data.get(i).getId(), i);
                                        }
                                    });
                            infoDialog.show();
                        }
                    });
                }else viewHolder.delText.setVisibility(View.GONE);
            }else viewHolder.delText.setVisibility(View.GONE);
        } else viewHolder.delText.setVisibility(View.GONE);

        if(com.isLike()) {
            viewHolder.like.setImageResource(R.drawable.ic_like);
        }else viewHolder.like.setImageResource(R.drawable.ic_zan);


        viewHolder.content.setText(data.get(i).getContent());

        // Attached on every row, whether or not the delete link is visible. On confirmation,
        // data.get(i) is read at that moment, using the position captured when the row was bound.
        viewHolder.delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeleteInfoDialog infoDialog = new DeleteInfoDialog(context, R.style.InfoDialog,
                        "你确定要删除吗?", CLEAN,
                        new DeleteInfoDialog.DeleteInfoDialogResult() {
                            @Override
                            public void deleteResult(Long targetId, boolean isDelete) {
                                if (isDelete)
                                    removeComment(eventId, data.get(i).getId(), i);
                            }
                });
                infoDialog.show();
        }
        });

        // Final copy of the holder so the like listener can reach this row's views.
        final ViewHolder holder = viewHolder;

        viewHolder.likelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to LoginActivity instead of liking; the row stays unchanged.
                if (MApplication.getInstance().isLogin()) {
                    // The update happens before the request and nothing rolls it back. A liked
                    // comment with 5 likes shows 4 and the unlike icon, its model becomes 4 and
                    // not liked, and then unlike is sent.
                    if(com.isLike()) {
                        holder.like.setImageResource(R.drawable.ic_zan);
                        holder.likeNum.setText(com.getLikeCount()-1+"");
                        com.setLike(false);
                        com.setLikeCount(com.getLikeCount()-1);
                        unlike(eventId, com.getId());
                    }else{
                        holder.like.setImageResource(R.drawable.ic_like);
                        holder.likeNum.setText(com.getLikeCount()+1+"");
                        com.setLikeCount(com.getLikeCount()+1);
                        com.setLike(true);
                        like(eventId, com.getId());

                    }
                }else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ViewUtil.startActivity(context, intent);}
            }
        });


        viewHolder.content.setText(data.get(i).getContent());
        return view;
    }

    class ViewHolder{
        TextView content;
        CircleImageView userImage;
        TextView userName;
        TextView timeText;
        LinearLayout likelayout;
        ImageView like;
        TextView likeNum;
        TextView comNum;
        TextView delText;
    }

    /**
     * position is the index captured when the row was bound. On success the comment with
     * comentId is removed and the new size is passed to changNum. Errors while reading the reply
     * are swallowed.
     */
    public void removeComment(long id,final long comentId,final int position) {
        // args.get(0) holds the parsed reply; its isSuccess decides between the success and
        // failure messages.
        CommentDetailModel.removeComment(id, comentId).done(new ICallback() {

            @Override
            public void call(Arguments args) {
                CommentDetailModel commentModel = args.get(0);
                try {
                    if (commentModel.isSuccess()) {
                        DialogUtil.showMessage("删除成功");
                        // The comment is found by id rather than by the bound position, so the
                        // right entry is removed even if the list shifted after the row was drawn.
                        for (int k = 0; k < data.size(); k++) {
                            if (data.get(k).getId() == comentId) {
                                data.remove(k);
                                break;
                            }
                        }
                        // The caller gets the new size, not the removed count: 4 comments minus
                        // one reports 3.
                        changNum.num(data.size());
                        notifyDataSetChanged();
                    } else {
                        DialogUtil.showMessage("删除失败");
                    }
                }catch (Exception e){

                }
            }

        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                // Only the fail path shows the network error text.
                DialogUtil.showMessage(context
                        .getResources().getString(R.string.empty_net_text));
            }
        });
    }

    public interface changNum{
        void num(int i);
    }


    public void like(long id, long comentId) {
        // The reply's isSuccess is read but not acted on, so the optimistic like shown by getView
        // stays regardless of the server result.
        CommentDetailModel.like(id, comentId).done(new ICallback() {

            @Override
            public void call(Arguments args) {
                CommentDetailModel commentModel = args.get(0);
                try {
                    commentModel.isSuccess();
                }catch (Exception e){

                }
            }

        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }

    /**
     * Mirrors like: the result is ignored and the row keeps the count already lowered in getView.
     */
    public void unlike(long id, long comentId) {
        CommentDetailModel.unlike(id, comentId).done(new ICallback() {

            @Override
            public void call(Arguments args) {
                CommentDetailModel commentModel = args.get(0);
                try {
                    commentModel.isSuccess();
                }catch (Exception e){

                }
            }

        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
            }
        });
    }
}
