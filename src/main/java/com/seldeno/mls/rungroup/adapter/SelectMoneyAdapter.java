/*
 * Shows amount strings from an array as single-choice cells. A parallel Vector of Booleans holds
 * one selected flag per amount. getView draws a selected cell with white text on the yellow button
 * drawable and the others in deposit_color on the outlined drawable. changeState moves or toggles
 * the selection, getSelectPosition reads it, and updateVector or cleanSelect reset it to none.
 * setData replaces the array without touching the flags, so their length follows the array only
 * after one of the reset methods runs.
 */
package com.seldeno.mls.rungroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeno.mls.R;

import java.util.Vector;

public class SelectMoneyAdapter extends BaseAdapter {

    private Vector<Boolean> mImage_bs = new Vector<>();
    private LayoutInflater inflater;
    /**
     * getCount and getView index this array directly, so it must not be null.
     */
    private String[] moneys;
    /**
     * Index passed to the last changeState call, or -1 after construction or any reset. It is used
     * to clear the previous selection before the new one toggles.
     */
    private int lastPosition = -1;
    private Context context;

    public SelectMoneyAdapter(Context context, String[] moneys) {
        this.context = context;
        this.moneys = moneys;
        inflater = LayoutInflater.from(context);
        updateVector();
    }

    public void setData(String[] moneys) {
        this.moneys = moneys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return moneys.length;
    }

    @Override
    public Object getItem(int position) {
        return moneys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_money, null);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.money.setText(moneys[position]);
        // With no flags, the cell keeps whatever colors its view already had.
        if (mImage_bs.size() != 0) {
            if (mImage_bs.elementAt(position)) {
                viewHolder.money.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.money.setBackgroundResource(R.drawable.button_yellow);
            } else {
                viewHolder.money.setTextColor(context.getResources().getColor(R.color.deposit_color));
                viewHolder.money.setBackgroundResource(R.drawable.preject_click_yellow);
            }
        }
        return convertView;
    }

    public void changeState(int position) {
        // Example: selecting 0 and then 3 clears flag 0 and sets flag 3. A second tap on 3 skips
        // the clear and toggles flag 3 back to false, which deselects it.
        if (lastPosition != -1 && lastPosition != position) {
            mImage_bs.setElementAt(false, lastPosition);
        }
        mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);   //直接取反即可
        lastPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Unlike its counterpart in the mileage adapter, this also resets lastPosition, so a rebuild
     * starts with no memory of the previous selection.
     */
    public void updateVector() {
        lastPosition = -1;
        mImage_bs.clear();
        for (int i = 0; i < moneys.length; i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first true index, or -1 when no amount is selected.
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
     * Gives the same result as updateVector: all flags false, one per amount, and lastPosition
     * reset to -1.
     */
    public void cleanSelect() {
        lastPosition = -1;
        mImage_bs.clear();
        for (int i = 0; i < moneys.length; i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView money;
    }
}
