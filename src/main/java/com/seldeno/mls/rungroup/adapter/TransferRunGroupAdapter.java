/*
 * Lists group members with a Glide-loaded avatar, a nickname and a check icon. A Vector of
 * Booleans parallel to the member list records which members are checked. changeState toggles a
 * member. In multi mode each flag is independent, and in single mode the previously touched index
 * is cleared first so at most one flag stays true. getSelectPosition reports the lowest checked
 * index, and the constructor fills the flags through updateVector.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.MemberModel;
import com.seldeno.mls.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Vector;

public class TransferRunGroupAdapter extends BaseAdapter {

    private Context context;
    private List<MemberModel> projects;
    private LayoutInflater inflater;
    private Vector<Boolean> mImage_bs = new Vector<>();
    /**
     * Index toggled last in single mode, or -1 before the first toggle. Multi mode never updates
     * it.
     */
    private int lastPosition = -1;
    /**
     * When true, any number of members can be checked. When false, changeState uses lastPosition
     * for single choice.
     */
    private boolean multiChoose;

    public TransferRunGroupAdapter(Context context, List<MemberModel> projects, boolean multi) {
        this.context = context;
        this.projects = projects;
        multiChoose = multi;
        inflater = LayoutInflater.from(context);
        updateVector();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_tranfer_rungroup, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final MemberModel memberModel = projects.get(position);
        Glide.with(context).load(memberModel.getImageUrl()).into(viewHolder.image);
        viewHolder.name.setText(memberModel.getNickname());
        // With no flags, the check icon keeps whatever the recycled row last showed.
        if (mImage_bs.size() != 0) {
            viewHolder.check.setImageResource(makeBmp(mImage_bs.elementAt(position)));
        }

        return convertView;
    }

    /**
     * Picks the checked or unchecked drawable for a flag.
     */
    private int makeBmp(boolean b) {
        int bmpId;
        if (b) {
            bmpId = R.drawable.ic_rb_checked;
        } else {
            bmpId = R.drawable.ic_unchecked;
        }
        return bmpId;
    }

    public void changeState(int position) {
        if (multiChoose) {
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);   //直接取反即可
        } else {
            // Example in single mode: toggling 1 and then 3 clears flag 1 and sets flag 3.
            // Toggling 3 again first sets it false, then the inversion makes it true, so a repeat
            // tap keeps the member checked.
            if (lastPosition != -1) {
                mImage_bs.setElementAt(false, lastPosition);
            }
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
            lastPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one false per member without clearing first, so each call adds projects.size() more
     * flags after those already present.
     */
    public void updateVector(){
        for(int i=0; i < projects.size(); i++){
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first true index, or -1 when nothing is checked. In multi mode that is only the
     * lowest of the checked members.
     */
    public int getSelectPosition() {
        int position = -1;
        for (int i = 0; i < mImage_bs.size(); i++) {
            if (mImage_bs.elementAt(i)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Caches the row's avatar, text views and check icon once per inflated row.
     */
    class ViewHolder{
        TextView tag,name;
        CircleImageView image;
        ImageView check;
        public ViewHolder(View itemView) {
            image = (CircleImageView) itemView.findViewById(R.id.image_view);
            tag  = (TextView) itemView.findViewById(R.id.tag_text);
            name  = (TextView) itemView.findViewById(R.id.name_text);
            check = (ImageView)itemView.findViewById(R.id.checkedView);
        }
    }

}
