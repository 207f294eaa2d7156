/*
 * Renders review rows for applications, each with the applicant's nickname, avatar and remarks,
 * plus a pass button whose look and click behavior depend on the entry's status. Rows reuse
 * inflated views through a holder stored as the view tag. Tapping the button on a waiting entry
 * sends acceptApplicationUsers with that entry's id. When the returned model reports success, the
 * entry with that id is removed from the list and the list is redrawn. The list is kept by
 * reference, so the caller and the accept callback share the same contents.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.ApplicationUserListModel;
import com.seldeno.mls.rungroup.model.ApplicationUserModel;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class ApplicationReviewAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference and shrunk by pass, so any outside change to this list must be followed by
     * notifyDataSetChanged.
     */
    private List<ApplicationUserModel> data;

    public ApplicationReviewAdapter(Context context, List<ApplicationUserModel> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no recycled view is offered; the holder cached in the tag saves a
        // findViewById pass on every later bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_application_review, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ApplicationUserModel applicationUserModel = data.get(position);
        viewHolder.name.setText(applicationUserModel.getUser().getNickname());
        viewHolder.content.setText(applicationUserModel.getRemarks());
        Glide.with(context).load(applicationUserModel.getUser().getImageUrl()).into(viewHolder.image);
        // Only the exact status WAITING gets the active yellow button. Any other value, including
        // lowercase, gets the gray style. getStatus must not return null, since equals is called
        // on it.
        if (applicationUserModel.getStatus().equals("WAITING")) {
            viewHolder.pass.setText("通过");
            viewHolder.pass.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.pass.setBackgroundResource(R.drawable.button_yellow);
            viewHolder.pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry id is captured here, so the callback can still find the right
                    // entry if the list has shrunk before the server answers.
                    pass(position,applicationUserModel.getId());
                }
            });
        } else {
            // The listener must be cleared because a recycled row may still carry the listener
            // bound for a waiting entry.
            viewHolder.pass.setOnClickListener(null);
            viewHolder.pass.setText("已通过");
            viewHolder.pass.setTextColor(Color.parseColor("#d5d5d5"));
            viewHolder.pass.setBackgroundResource(R.drawable.button_gray_inwhite);
        }

        return convertView;
    }

    private void pass(final int position,final long id) {
        // The request runs asynchronously. On success, the first callback argument is the result
        // model. The fail callback does nothing, so a failed request leaves the row in place and
        // the button still tappable.
        ApplicationUserListModel.acceptApplicationUsers(id).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                ApplicationUserListModel model = (ApplicationUserListModel) args.get(0);
                if (model.isSuccess()){
                    // Removes by id, since earlier removals may have shifted the positions.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getId() == id) {
                            data.remove(i);
                            break;
                        }
                    }
                    // Redrawing renumbers the remaining rows, so later taps bind to the new
                    // positions.
                    notifyDataSetChanged();
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {

            }
        });
    }


    class ViewHolder{
        CircleImageView image;
        TextView name;
        TextView content;
        TextView pass;

        public ViewHolder(View view){
            image = (CircleImageView) view.findViewById(R.id.image_view);
            name = (TextView) view.findViewById(R.id.name_text);
            content = (TextView) view.findViewById(R.id.content_text);
            pass = (TextView) view.findViewById(R.id.pass_text);
        }
    }

}
