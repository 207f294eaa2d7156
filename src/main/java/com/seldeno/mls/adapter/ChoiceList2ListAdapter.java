/*
 * Backs a selectable list of players where each row shows the name, an adult or child badge and,
 * for adults, a clothing size, with a checkbox drawn from the positions stored in ints. Tapping a
 * row toggles its position in ints and reports the change through selectPersonListener. When
 * MApplication.childNum is 0 and adultNum is 1, a new selection replaces any earlier one and the
 * other tracked rows are unchecked. returnPeople maps the stored positions back to players, and
 * cleanSelect drops one position from outside the list. Selection is kept by position, so it only
 * matches the right players while the players list keeps its order.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.PlayerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择人员列表
 */
public class ChoiceList2ListAdapter extends BaseAdapter {

    /**
     * Buffer reused by returnPeople: it is cleared and refilled on each call, so a list returned
     * earlier changes when the method is called again.
     */
    private ArrayList<PlayerModel> players_t = new ArrayList<>();
    private LayoutInflater inflater;
    private selectPersonListener listener;
    private List<PlayerModel> players;
    private Context context;
    /**
     * Positions of the selected rows, in the order they were tapped; getView derives each checkbox
     * state from this list.
     */
    private List<Integer> ints = new ArrayList<>();
    /**
     * Every view returned by getView is appended here, new or recycled, and the shown code never
     * removes any; the single-adult branch walks it to uncheck other rows.
     */
    private List<View> views = new ArrayList<>();

    public ChoiceList2ListAdapter(Context context, List<PlayerModel> players, selectPersonListener listener) {
        this.context = context;
        this.players = players;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null players list is shown as an empty list instead of failing.
        return players == null ? 0 : players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_people_select_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkedView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
            viewHolder.statucView = (TextView) convertView.findViewById(R.id.status);
            viewHolder.fuzhuangView = (TextView) convertView.findViewById(R.id.fu_size);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        views.add(convertView);
        viewHolder.nameView.setText(players.get(position).getName());
        // Only the exact type "ADULT" gets the red badge and visible clothing size; any other type
        // is shown as a child with the size hidden.
        if (players.get(position).getType().equals("ADULT")) {
            viewHolder.statucView.setText("成人");
            viewHolder.fuzhuangView.setText("服装尺码:" + players.get(position).getClothingSize());
            viewHolder.fuzhuangView.setVisibility(View.VISIBLE);
            viewHolder.statucView.setBackgroundResource(R.drawable.text_red);
        } else {
            viewHolder.statucView.setText("儿童");
            viewHolder.fuzhuangView.setVisibility(View.INVISIBLE);
            viewHolder.statucView.setBackgroundResource(R.drawable.text_yellow);
        }
        // The checkbox ignores direct taps, so the row's click listener below is the only thing
        // that changes the selection.
        viewHolder.checkBox.setClickable(false);
        // State comes from ints rather than from the recycled view, so a reused row never keeps
        // the previous row's check mark.
        viewHolder.checkBox.setChecked(ints.contains(position));
        final ViewHolder finalViewHolder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalViewHolder.checkBox.isChecked()) {
                    finalViewHolder.checkBox.setChecked(false);
                    // Removes the entries equal to this position from ints and sends a deselect to
                    // the listener for each one removed.
                    for (int i = 0; i < ints.size(); i++) {
                        if (ints.get(i) == position) {
                            ints.remove(i);
                            listener.selectPerson(position, false);
                        }
                    }
                } else {
                    finalViewHolder.checkBox.setChecked(true); //添加限制 仅仅选择一个大人时只能选择一个
                    // With one adult and no children allowed, a new tap replaces the whole
                    // selection: ints [2] becomes [5] after tapping row 5. Otherwise positions
                    // accumulate, so [2] becomes [2, 5].
                    if (MApplication.childNum == 0 && MApplication.adultNum == 1) {
                        ints.clear();
                        ints.add(position);
                    } else {
                        ints.add(position);
                    }
                    // Only the newly chosen position is reported; a position dropped by the clear
                    // above gets no deselect call.
                    listener.selectPerson(position, true);
                    if (MApplication.childNum == 0 && MApplication.adultNum == 1) {
                        // Unchecks every tracked row view except the tapped one so the screen
                        // matches the single remaining selection.
                        for (int i = 0; i < views.size(); i++) {
                            CheckBox checkBox = (CheckBox) views.get(i).findViewById(R.id.checkedView);
                            if (checkBox != finalViewHolder.checkBox) {
                                checkBox.setChecked(false);
                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }

    public interface selectPersonListener {
        void selectPerson(int postion, boolean isSelect);
    }

    /**
     * Players come back in selection order: ints [3, 1] yields player 3, then player 1.
     */
    public ArrayList<PlayerModel> returnPeople() {
        players_t.clear();
        for (int i = 0; i < ints.size(); i++) {
            players_t.add(players.get(ints.get(i)));
        }
        return players_t;
    }


    /**
     * Drops the row from the selection, tells the listener it is deselected and redraws.
     */
    public void cleanSelect(int position) {
        // Boxing selects remove(Object), which removes the value instead of the index: ints [4, 7]
        // with cleanSelect(7) becomes [4]. remove(int) would try index 7 instead.
        ints.remove(Integer.valueOf(position));
        listener.selectPerson(position, false);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        CheckBox checkBox;
        TextView statucView;
        TextView nameView;
        TextView fuzhuangView;
    }
}
