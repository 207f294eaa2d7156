/*
 * Binds CombosModel items to list rows that show a name, a fee, a bracketed description, a
 * recommended badge and a reminder line. Selection is held in a Vector<Boolean> parallel to
 * combos, and each flag sets its row's background and shows the reminder on selected rows.
 * updateVector or cleanSelect must fill the flags before any row is drawn, because getView reads
 * the flag at its position without a size check. changeState toggles a row, and in single-choice
 * mode it clears the previous choice. getSelectPosition reports the first selected index.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.CombosModel;
import com.seldeno.mls.model.ProjectsModel;

import java.util.List;
import java.util.Vector;

/**
 * @Description 保险界面适配器
 */
public class SignInsuranceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CombosModel> combos;
    private boolean multiChoose;
    /**
     * One flag per combo, at the same index as in combos.
     */
    private Vector<Boolean> selectStates = new Vector<Boolean>();
    /**
     * The row last chosen in single-choice mode, or -1 after construction or cleanSelect.
     */
    private int lastPosition = -1;
    private ProjectsModel project;
    

    public SignInsuranceAdapter(Context context, List<CombosModel> combos,boolean multiChoose) {
        this.context = context;
        this.combos = combos;
        this.multiChoose = multiChoose;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return this.combos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.combos.get(position);
    }

    @Override
    public View getView(final int position, View convert, ViewGroup group) {
        ViewHolder holder = null;
        // The row is inflated only for a new view, and recycled views supply their cached holder
        // from the tag.
        if (convert == null) {
            holder = new ViewHolder();
            convert = inflater.inflate(R.layout.item_insurance_class, null);
            holder.title = (TextView) convert.findViewById(R.id.insurance_title_text);
            holder.price = (TextView) convert.findViewById(R.id.insurance_price_text);

            holder.layout = (RelativeLayout) convert.findViewById(R.id.layout_view);

            holder.desc = (TextView) convert.findViewById(R.id.insurance_description_text);
            holder.image = (ImageView) convert.findViewById(R.id.image_view);
            
            holder.remid = (TextView)convert.findViewById(R.id.remind_text);

            convert.setTag(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }
        
        // The else branch hides the badge again because a recycled row may have shown it for a
        // recommended combo.
        if (combos.get(position).isRecommended()) {
            holder.image.setVisibility(View.VISIBLE);
        }else{
        	holder.image.setVisibility(View.GONE);
        }

        holder.title.setText(combos.get(position).getName());
        // The fee follows the yuan sign, and the description is wrapped in parentheses.
        holder.price.setText("￥"+combos.get(position).getFee());
        holder.desc.setText("("+combos.get(position).getDescription()+")");

        // This size check guards only the background. The reminder step below reads the flag
        // regardless.
        if (selectStates.size() != 0) {
            holder.layout.setBackgroundResource(makeBmp(selectStates.elementAt(position)));
        }
        
        // The reminder is visible only on selected rows and is hidden again on recycled ones.
        if (selectStates.elementAt(position)) {
			holder.remid.setVisibility(View.VISIBLE);
		}else{
			holder.remid.setVisibility(View.GONE);
		}


        return convert;
    }

    private int makeBmp(Boolean state){
        return state ? R.drawable.preject_click_yellow : R.drawable.preject_click_gray;
    }

    public void changeState(int position,ProjectsModel project) {
        this.project = project;
        if (multiChoose) {
			boolean isSelected = !selectStates.elementAt(position);
			selectStates.setElementAt(isSelected, position);
		}else{
			// The previous row is cleared only when it differs from this one, so tapping the
			// selected row switches it off. With row 2 selected, changeState(2) skips the clear,
			// toggles row 2 to false and leaves lastPosition at 2.
			if (lastPosition != -1  && lastPosition != position) {
				selectStates.setElementAt(false, lastPosition);
			}
			selectStates.setElementAt(selectStates.elementAt(position) ? false : true, position);
			lastPosition = position;
		}
        notifyDataSetChanged();
    }

    /**
     * Appends one false per combo without clearing, so calling it again lengthens the vector past
     * combos.size().
     */
    public void updateVector() {
        for (int i = 0; i < combos.size();i++) {
            selectStates.add(false);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns the lowest selected index, or -1 if none is selected.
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
    
    /**
     * Resets every row to unselected and forgets lastPosition. Because it clears first, the vector
     * length matches the current combos afterwards.
     */
    public void cleanSelect(){
    	lastPosition = -1;
        selectStates.clear();
        for (int i = 0; i < combos.size();i++) {
            selectStates.add(false);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView title;
        TextView price;
        TextView desc;
        ImageView image;
        TextView remid;
    }
}
