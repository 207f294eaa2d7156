/*
 * Lists the answers under one comment, each row drawn as a single styled text. The text joins the
 * author nickname, the "回复" label, the target nickname with a colon, the content and a relative
 * time. If the stored user id matches the author, the row shows a delete control instead of the
 * reply control. Confirming a delete calls removeAnswer with the eventId and commentId fixed at
 * construction. On any done result, removeAnswer removes the row by answer id and reports the new
 * count through changeNum.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.model.AnswersModel;
import com.seldeno.mls.utils.DateFormatterUtil;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.view.DeleteInfoDialog;

import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {
    private Context context;

    public static final String KEY_COLOR = "color";
    public static final String KEY_ICON = "icon";
    private long commentId;
    private long eventId;
    List<AnswersModel> data;
    private changeNum changeNum;
    private AnswersModel current;
    /**
     * Passed as the targetId of the delete dialog; the result callback does not read it.
     */
    private long CLEAN =0;


    SpannableString spanOne;
    SpannableString spanTwo;
    SpannableString spanThree;

    public CommentDetailAdapter(Context contexts,
                                List<AnswersModel> data_two, long eventId, long commentId, changeNum changeNum){
        context = contexts;
        data = data_two;
        this.eventId = eventId;
        this.commentId = commentId;
        this.changeNum = changeNum;

    }

    public void update(AnswersModel answer) {
        current = answer;
        this.notifyDataSetChanged();
    }

    public void add(AnswersModel comment){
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
        return 0L;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_commet_detail, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Cleared first because everything below appends, and a recycled row would otherwise keep
        // the previous row's text.
        viewHolder.textViewItem01.setText("");

        // A null nickname becomes an empty span, so the row then starts directly with the reply
        // label.
        SpannableString spanOne = new SpannableString(data.get(i).getUser().getNickname() == null?"":data.get(i).getUser().getNickname());
        SpannableString spanTwo = new SpannableString(data.get(i).getContent());
        // Each span covers its whole piece; SPAN_INCLUSIVE_EXCLUSIVE extends the style to text
        // inserted at the start but not to text added after the end.
        spanOne.setSpan(new TextAppearanceSpan(context, R.style._Person), 0, spanOne.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanTwo.setSpan(new TextAppearanceSpan(context, R.style._Content), 0, spanTwo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.textViewItem01.append(spanOne);
        SpannableString _reply = new SpannableString("回复");
        _reply.setSpan(new TextAppearanceSpan(context, R.style._Reply), 0,_reply.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.textViewItem01.append(_reply);
        // Without a target user the label runs straight into the content, as "A回复text" instead of
        // "A回复B:text".
        if( data.get(i).getToUser() != null){
            // A null target nickname still yields ":" so the content stays separated from the
            // label.
            SpannableString touser = new SpannableString(data.get(i).getToUser().getNickname()==null?":":data.get(i).getToUser().getNickname()+":");
            touser.setSpan(new TextAppearanceSpan(context, R.style._Person), 0, touser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.textViewItem01.append(touser);
        }
        viewHolder.textViewItem01.append(spanTwo);

        try {
            // The time is appended right after the content with no separator. If parsing fails,
            // the time is left out and the stack trace is printed.
            String data_sting = DateFormatterUtil.formatHumanReadable(SystemUtil.ConverToDate(data.get(i).getCreatedAt()));
            SpannableString _data = new SpannableString(data_sting);
            _data.setSpan(new TextAppearanceSpan(context, R.style._Date), 0, data_sting.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.textViewItem01.append(_data);
        }catch (Exception e){
            e.printStackTrace();
        }

        // With no stored user id, every row shows the reply control and hides delete.
        if(PreferencesUtils.getString(context,"user_id") == null || "".equals(PreferencesUtils.getString(context,"user_id"))){
            viewHolder.imageViewIcon.setVisibility(View.GONE);
            viewHolder.replayView.setVisibility(View.VISIBLE);
        }else {
            // Integer.valueOf throws NumberFormatException if the stored id is not a decimal
            // integer; nothing here catches it.
            if (data.get(i).getUser().getId() == Integer.valueOf(PreferencesUtils.getString(context, "user_id"))) {
                viewHolder.imageViewIcon.setVisibility(View.VISIBLE);
                viewHolder.replayView.setVisibility(View.GONE);
            } else {
                viewHolder.imageViewIcon.setVisibility(View.GONE);
                viewHolder.replayView.setVisibility(View.VISIBLE);
            }
        }
        // Set on every row, including rows where the delete control is hidden.
        viewHolder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteInfoDialog infoDialog = new DeleteInfoDialog(context, R.style.InfoDialog,
                        "你确定要删除吗?", CLEAN,
                        new DeleteInfoDialog.DeleteInfoDialogResult() {
                            @Override
                            public void deleteResult(Long targetId, boolean isDelete) {
                                if (isDelete)
                                    removeAnswer(eventId, commentId,data.get(i).getId(), i);
                            }
                        });
                infoDialog.show();

            }
        });
        return view;
    }

    class ViewHolder {

        TextView textViewItem01;
        TextView imageViewIcon;
        TextView replayView;

        public ViewHolder(View view) {

            imageViewIcon = ((TextView) view.findViewById(R.id.del));
            textViewItem01 = ((TextView) view.findViewById(R.id.comment_content));
            replayView = (TextView)view.findViewById(R.id.rep);

        }
    }

    /**
     * The success callback does not look at the reply: any done result removes the row holding
     * the deleted answer's id and reports the new count.
     */
    public void removeAnswer(long id,long commentId, final long answerId, final int position) {
        // The server request is keyed by event, comment and answer id; position is not used in the
        // callbacks.
        AnswersModel.removeanswer(id, commentId, answerId).done(new ICallback() {

        @Override
         public void call(Arguments args) {
                    DialogUtil.showMessage("删除成功");
                    for (int k = 0; k < data.size(); k++) {
                        // The answer is found by id, so the right row is removed even if positions
                        // shifted after binding.
                        if (data.get(k).getId() == answerId) {
                            data.remove(k);
                            break;
                        }
                    }
                    // Reports the remaining count: 5 answers minus one reports 4.
                    changeNum.num(data.size());
                    notifyDataSetChanged();
        }

    }).fail(new ICallback() {
        @Override
        public void call(Arguments args) {
            DialogUtil.showMessage(context
                    .getResources().getString(R.string.empty_net_text));
        }
    });
    }

    public interface changeNum{
        void num(int i);
    }

}
