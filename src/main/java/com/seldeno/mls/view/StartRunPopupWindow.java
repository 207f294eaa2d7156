/*
 * Shows a full-screen popup whose lower sheet lists the user's joined group activities from a list
 * owned here and shared with the adapter. setData refills that list and shows or hides the
 * ListView. Taps on rows go to the item callback with the row's model. Taps on the two buttons go
 * through onClick to the click callback, which does not close the sheet itself. A release above
 * the sheet or the back key closes it.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldeno.mls.R;
import com.seldeno.mls.adapter.AttendActivitiesAdapter;
import com.seldeno.mls.model.GroupActivitiesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet for starting a run: the group activities the user has joined, a free-run button and
 * cancel. An activity tap goes to CallBackItemListener with its model; the button and cancel go to
 * the click listener by view id, which decides whether to dismiss.
 */
public class StartRunPopupWindow extends PopupWindow implements View.OnClickListener {

    private final View mMenuView;
    private final ListView listView;
    /**
     * The same list object is handed to the adapter, so setData must change it in place; replacing
     * the field would leave the adapter showing stale rows.
     */
    private final List<GroupActivitiesModel> data = new ArrayList<GroupActivitiesModel>();
    private final AttendActivitiesAdapter adapter;
    private final CallBackPostDetailListener listener;

    public StartRunPopupWindow(Activity context, CallBackPostDetailListener listener,
            final CallBackItemListener itemListener) {
        super(context);
        this.listener = listener;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_start_run, null);
        listView = (ListView) mMenuView.findViewById(R.id.run_activities_list);
        adapter = new AttendActivitiesAdapter(context, data);
        listView.setAdapter(adapter);
        // Hidden until setData supplies at least one activity.
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the model by list position in the shared list, which holds the rows in
                // the order setData received them.
                itemListener.onItemClick(data.get(position));
            }
        });
        mMenuView.findViewById(R.id.start_bt).setOnClickListener(this);
        mMenuView.findViewById(R.id.run_cancel).setOnClickListener(this);

        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        // Full-screen height puts the dimmed area above the sheet inside the popup, so the touch
        // listener below can see releases there.
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));
        // The root view must be focusable in touch mode to receive the back key through its key
        // listener.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);
        // A release above the sheet closes it, as does the back key.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release is outside the sheet when its y, in the root's coordinates, is above
                // pop_layout's top edge.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getY() < mMenuView.findViewById(R.id.pop_layout).getTop()) {
                    dismiss();
                }
                // Touches the root receives are reported as handled whether or not they closed the
                // sheet, so they do not fall through.
                return true;
            }
        });
        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Replaces the listed activities; the list is hidden while there are none.
     */
    public void setData(List<GroupActivitiesModel> activities) {
        // A null argument empties the list and hides it.
        data.clear();
        if (activities != null) {
            data.addAll(activities);
        }
        adapter.notifyDataSetChanged();
        listView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The popup stays open; the callback decides by the view id whether to dismiss.
        listener.onclick(v);
    }

    public interface CallBackItemListener {
        void onItemClick(GroupActivitiesModel model);
    }
}
