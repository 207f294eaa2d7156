/*
 * Adapts a list of ProjectsModel items to list rows that show each item's name and registry fee.
 * Selection is kept in a Vector<Boolean> that runs parallel to the list, and each flag picks a
 * yellow or gray background for its row. The flags stay empty until updateVector fills them, and
 * until then getView leaves backgrounds alone. changeState toggles one row, and in single-choice
 * mode it first clears the row touched before. getSelectPosition reports the first selected index.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.ProjectsModel;

import java.util.List;
import java.util.Vector;

/**
 * @Description 运动项目界面适配器
 */

public class SignActivitiesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ProjectsModel> projects;
    private boolean multiChoose;
    /**
     * Index i holds whether row i is selected. changeState needs updateVector to have run first,
     * because elementAt on the empty vector throws.
     */
    private Vector<Boolean> selectStates = new Vector<Boolean>();
    /**
     * The row last toggled in single-choice mode, or -1 if none has been toggled yet.
     */
    private int lastPosition = -1;

    public SignActivitiesAdapter(Context context, List<ProjectsModel> projects, boolean mutichoose) {
        this.context = context;
        this.projects = projects;
        multiChoose = mutichoose;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return this.projects.size();
    }

    @Override
    public Object getItem(int position) {
        return this.projects.get(position);
    }

    @Override
    public View getView(final int position, View convert, ViewGroup group) {
        ViewHolder holder = null;
        // The row is inflated only when no recycled view is passed in, and the holder stored in
        // the tag saves repeated findViewById lookups.
        if (convert == null) {
            holder = new ViewHolder();
            convert = inflater.inflate(R.layout.item_preject_class, null);
            holder.title = (CheckedTextView) convert.findViewById(R.id.preject_title_text);
            holder.price = (TextView) convert.findViewById(R.id.preject_price_text);

            holder.layout = (LinearLayout) convert.findViewById(R.id.layout_view);

            convert.setTag(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }
        holder.title.setText(projects.get(position).getName());
        // A fee of 0 shows the free label. Any other fee is appended after the yuan sign, so a fee
        // of 30 is shown behind ￥.
        if(projects.get(position).getRegistryFee() == 0){
            holder.price.setText("免费");
        }else {
            holder.price.setText("￥"+projects.get(position).getRegistryFee());
        }

        // The background is set only once the flags exist, so before updateVector a recycled view
        // keeps the background it already had.
        if (selectStates.size() != 0) {
            holder.layout.setBackgroundResource(makeBmp(selectStates.elementAt(position)));
        }

        return convert;
    }

    private int makeBmp(Boolean state){
        return state ? R.drawable.preject_click_yellow : R.drawable.preject_click_gray;
    }
    
    public void changeState(int position) {
    	if (multiChoose) {
			boolean isSelected = !selectStates.elementAt(position);
			selectStates.setElementAt(isSelected, position);
		}else{
			// The previous row is cleared before this row is toggled. Tapping the selected row
			// again therefore keeps it selected: with row 3 selected, changeState(3) sets it false
			// and then toggles it back to true.
			if (lastPosition != -1) {
				selectStates.setElementAt(false, lastPosition);
			}
			selectStates.setElementAt(selectStates.elementAt(position) ? false : true, position);
			lastPosition = position;
		}
        notifyDataSetChanged();
    }

    /**
     * Flags are appended, not reset, so a second call leaves the existing flags at indices 0 to
     * n-1 and adds n more after them.
     */
    public void updateVector() {
        for (int i = 0; i < projects.size();i++) {
            selectStates.add(false);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns the lowest selected index, or -1 when nothing is selected or the flags are empty. In
     * multi-choice mode any later selected rows are not reported.
     */
    public int getSelectPosition(){
    	int position = -1;
    	for (int i = 0; i < selectStates.size(); i++) {
			if (selectStates.elementAt(i)) {
				position = i;
				break;
			}
		}
    	return position;
    }
    
    class ViewHolder {
        CheckedTextView title;
        TextView price;
        LinearLayout layout;
    }
}
