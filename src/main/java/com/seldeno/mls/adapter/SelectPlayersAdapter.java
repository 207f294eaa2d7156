/*
 * Lets the user pick players from a list, where each row's checkbox reflects whether its position
 * is in the selected-position list ints. A row tap toggles that selection and reports it through
 * selectPersonListener. When the MApplication counts call for exactly one adult and no children,
 * the adapter keeps at most one row checked by clearing ints and unchecking the other rows held in
 * views. returnPeople turns the selected positions back into PlayerModels in the order they were
 * picked.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import java.util.Vector;

/**
 * 选择用户
 * 
 * 
 */

public class SelectPlayersAdapter extends BaseAdapter {

	private Context context;
	private List<PlayerModel> players;
	private LayoutInflater inflater;
	private ArrayList<PlayerModel> players_t = new ArrayList<PlayerModel>();
	private selectPersonListener listener;
	/**
	 * Selected row positions in pick order. This list, not the checkbox views, is the selection
	 * state that survives row recycling.
	 */
	private List<Integer> ints = new ArrayList<>();

	/**
	 * Every row view returned by getView is appended here, so single-choice mode can reach the
	 * other rows' checkboxes.
	 */
	private List<View> views = new ArrayList<>();

	public SelectPlayersAdapter(Context context, List<PlayerModel> players, selectPersonListener listener) {
		this.context = context;
		this.players = players;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null player list counts as empty.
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

	private Vector<Boolean> mImage_bs = new Vector<Boolean>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_popupwind_select, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkedView);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
			viewHolder.statucView = (TextView) convertView.findViewById(R.id.status);
			viewHolder.fuzhuangView = (TextView) convertView.findViewById(R.id.fu_size);
			viewHolder.instantView = (TextView) convertView.findViewById(R.id.instant_text);
			// setFlags replaces all paint flags, so anti-aliasing is switched back on right after
			// the underline is set.
			viewHolder.instantView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.instantView.getPaint().setAntiAlias(true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		views.add(convertView);
		viewHolder.nameView.setText(players.get(position).getName());
		if (players.get(position).getType().equals("ADULT")) {
			viewHolder.statucView.setText("成人");
			viewHolder.fuzhuangView.setVisibility(View.VISIBLE);
			viewHolder.fuzhuangView.setText("服装尺码:" + players.get(position).getClothingSize());
			viewHolder.statucView.setBackgroundResource(R.drawable.text_red);

		} else {
			viewHolder.statucView.setText("儿童");
			viewHolder.fuzhuangView.setVisibility(View.INVISIBLE);
			viewHolder.statucView.setBackgroundResource(R.drawable.text_yellow);

		}
		// The checkbox ignores taps, so the row's click listener alone decides the selection. Its
		// tick is then restored from ints because a recycled view may still show another row's
		// state.
		viewHolder.checkBox.setClickable(false);
		viewHolder.checkBox.setChecked(ints.contains(position));
		final ViewHolder finalViewHolder = viewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (finalViewHolder.checkBox.isChecked()) {
					finalViewHolder.checkBox.setChecked(false);
					// Each entry equal to this position is removed, and the listener hears of the
					// deselection once per removal.
					for (int i = 0; i < ints.size(); i++) {
						if (ints.get(i) == position) {
							ints.remove(i);
							listener.selectPerson(position, false);
						}
					}
				} else {
					finalViewHolder.checkBox.setChecked(true);
					// One adult and no children means single choice: earlier picks are dropped
					// before this position is added.
					if ((MApplication.childNum == 0) && (MApplication.adultNum == 1)) {

						ints.clear();

						ints.add(position);
					} else {
						ints.add(position);
					}
					listener.selectPerson(position, true);

					// In single-choice mode every other collected row view has its tick cleared,
					// so only the tapped row stays checked on screen.
					if ((MApplication.childNum == 0) && (MApplication.adultNum == 1)) {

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

	public ArrayList<PlayerModel> returnPeople() {

		// The same list instance is cleared and refilled on each call, so a caller holding an
		// earlier result sees it change.
		players_t.clear();

		for (int i = 0; i < ints.size(); i++) {

			players_t.add(players.get(ints.get(i)));

		}
		return players_t;
	}

	public class ViewHolder {

		CheckBox checkBox;
		TextView instantView;
		TextView nameView;
		TextView statucView;
		TextView fuzhuangView;

	}

	/**
	 * Tells the listener the position is deselected, then rebinds all rows; each checkbox is set
	 * from ints again during that rebind.
	 */
	public void cleanSelect(int position) {

		listener.selectPerson(position, false);

		notifyDataSetChanged();

	}

	public interface selectPersonListener {

		public void selectPerson(int position, boolean isSelect);

	}

}
