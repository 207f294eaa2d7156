/*
 * Lists the people signed up for a run-group activity: avatar loaded with Glide, nickname,
 * subgroup name, a marker on the signed-in user's row, a sign-in indicator and a phone button. The
 * role given at construction decides whether the phone button may show. Tapping the button opens a
 * confirmation dialog, and confirming it places a call to the applicant's number. Most
 * visibilities are set in both branches, so a recycled row does not keep the previous row's state.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.RunGroupRunActivityUserModel;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 活动报名人数适配器
 */

public class ActivitiesApplicantsAdapter extends BaseAdapter {
    private Context context;
    private List<RunGroupRunActivityUserModel> data;
    /**
     * Viewer's role in the group; it is only compared against 1 and 2 when the phone button is
     * shown.
     */
    private int role;

    public ActivitiesApplicantsAdapter(Context context, List<RunGroupRunActivityUserModel> data, int role) {
        this.context = context;
        this.data = data;
        this.role = role;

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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_applicants_layout, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final RunGroupRunActivityUserModel runGroupRunActivityUserModel = data.get(i);

        Glide.with(context).load(runGroupRunActivityUserModel.getUser().getImageUrl()).into(viewHolder.image);
        viewHolder.name.setText(runGroupRunActivityUserModel.getUser().getNickname());
        // Applicants without a subgroup get empty text, so a recycled row never shows another
        // applicant's group name.
        if (runGroupRunActivityUserModel.getRunGroupRunActivityGroup() != null) {
            viewHolder.num.setText(runGroupRunActivityUserModel.getRunGroupRunActivityGroup().getName());
        } else {
            viewHolder.num.setText("");
        }

        // The current user's id is stored in preferences as a string and parsed with
        // Integer.valueOf, which throws if the stored text is not an integer. When no id is
        // stored, the tag keeps whatever visibility the row last had.
        if (PreferencesUtils.getString(context, "user_id") != null) {
            if (runGroupRunActivityUserModel.getUser().getId() == Integer.valueOf(PreferencesUtils.getString(context,
                    "user_id"))) {
                viewHolder.tag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tag.setVisibility(View.INVISIBLE);
            }
        }

        if (runGroupRunActivityUserModel.isSignIn()) {
            viewHolder.signLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.signLayout.setVisibility(View.INVISIBLE);
        }
        // A null or zero-length number hides the phone button whatever the role; only a non-empty
        // number reaches the role check.
        if (runGroupRunActivityUserModel.getMobileNumber() == null
                || runGroupRunActivityUserModel.getMobileNumber() == ""
                || runGroupRunActivityUserModel.getMobileNumber().length() == 0) {
            viewHolder.phoneLayout.setVisibility(View.INVISIBLE);
        } else {
            // only roles 1 and 2 may see the phone button
            if (role == 1 || role == 2) {
                viewHolder.phoneLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.phoneLayout.setVisibility(View.INVISIBLE);
            }
        }
        // The click handler captures this row's final model, so a recycled view always calls the
        // number of the applicant it currently shows.
        viewHolder.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shows the number with a fixed button label and target id 0; only the
                // isDelete flag in its result is used.
                DeleteInfoDialog infoDialog = new DeleteInfoDialog(context, R.style.InfoDialog,
                        runGroupRunActivityUserModel.getMobileNumber(), "呼叫", 0L, new DeleteInfoDialog.DeleteInfoDialogResult() {
                            @Override
                            public void deleteResult(Long targetId, boolean isDelete) {
                                if(isDelete){
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which requires the CALL_PHONE permission.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                            + runGroupRunActivityUserModel.getMobileNumber()));
                                    context.startActivity(intent);
                                }
                            }
                        });
                infoDialog.show();
            }
        });

        return view;
    }

    class ViewHolder {
        CircleImageView image;
        TextView name, num, tag;
        LinearLayout signLayout, phoneLayout;

        public ViewHolder(View view) {
            this.image = ((CircleImageView) view.findViewById(R.id.image_view));
            this.name = ((TextView) view.findViewById(R.id.name_text));
            this.num = ((TextView) view.findViewById(R.id.km_text));
            this.tag = ((TextView) view.findViewById(R.id.tag_view));
            this.signLayout = ((LinearLayout) view.findViewById(R.id.s_layout));
            this.phoneLayout = ((LinearLayout) view.findViewById(R.id.phone_layout));
        }
    }
}
