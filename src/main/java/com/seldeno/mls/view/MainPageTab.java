/*
 * Runs a bar of four tabs, each a LinearLayout holding an icon at child 0 and a label at child 1,
 * and keeps the chosen tab highlighted. Taps and show both go through setStateChange. It swaps
 * icons and label colours for the new and the previous tab, then reports the position to the
 * TabSelected listener. Tab 0 is selected during construction, before any listener can be set, so
 * that first selection is not reported.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;

public class MainPageTab extends LinearLayout implements View.OnClickListener {

    private ViewGroup view;
    /**
     * Index of the highlighted tab, or -1 before the first selection.
     */
    private int lastPos = -1;

    LinearLayout tabContainer;

    private TabSelected tabSelected;

    /**
     * This constructor does not call init, so no tab layout is inflated and tabContainer stays
     * null.
     */
    public MainPageTab(Context context) {
        super(context);
    }

    public MainPageTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MainPageTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void setOnTabSelectListener(TabSelected tabSelected) {
        this.tabSelected = tabSelected;
    }

    /**
     * Selecting the tab that is already highlighted does nothing; this includes tab 0 right after
     * construction.
     */
    public void show(int page) {
        setStateChange(page);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle,
                0);
        attributes.recycle();
        view = (ViewGroup) ViewGroup.inflate(context, R.layout.custom_tab, this);
        // The tab row is the first child of the inflated layout, and each of its children is one
        // tab.
        tabContainer = (LinearLayout) view.getChildAt(0);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout)tabContainer.getChildAt(i);
            linearLayout.setOnClickListener(this);
        }
        // Simulates a tap on the first tab, so onClick selects position 0 while tabSelected is
        // still null.
        tabContainer.getChildAt(0).callOnClick();
    }

    private void setStateChange(int pos) {
        // pos must be a child index from 0 to 3. Example: moving from 0 to 2 gives tab 2
        // ic_group_tab and colour ff9632, and gives tab 0 ic_tabtwo_unselect and colour 999999.
        if (lastPos != pos) {
            LinearLayout currentLayout = (LinearLayout) tabContainer.getChildAt(pos);
            switch (pos) {
                case 0:
                    ((ImageView) currentLayout.getChildAt(0)).setImageResource(R.drawable.ic_tabtwo_select);
                    break;
                case 1:
                    ((ImageView) currentLayout.getChildAt(0)).setImageResource(R.drawable.ic_tabone_select);
                    break;
                case 2:
                    ((ImageView) currentLayout.getChildAt(0)).setImageResource(R.drawable.ic_group_tab);
                    break;
                case 3:
                    ((ImageView) currentLayout.getChildAt(0)).setImageResource(R.drawable.ic_tabthree_select);
                    break;
            }
            ((TextView) currentLayout.getChildAt(1)).setTextColor(Color.parseColor("#ff9632"));

            // Skipped on the first selection, when there is no previous tab to reset.
            if (lastPos != -1) {

                LinearLayout lastLayout = (LinearLayout) tabContainer.getChildAt(lastPos);
                switch (lastPos) {
                    case 0:
                        ((ImageView) lastLayout.getChildAt(0)).setImageResource(R.drawable.ic_tabtwo_unselect);
                        break;
                    case 1:
                        ((ImageView) lastLayout.getChildAt(0)).setImageResource(R.drawable.ic_tabone_unselect);
                        break;
                    case 2:
                        ((ImageView) lastLayout.getChildAt(0)).setImageResource(R.drawable.ic_group_untab);
                        break;
                    case 3:
                        ((ImageView) lastLayout.getChildAt(0)).setImageResource(R.drawable.ic_tabthree_unselect);
                        break;
                }
                ((TextView) lastLayout.getChildAt(1)).setTextColor(Color.parseColor("#999999"));
            }

            // Updated before the callback, so the listener gets the new position.
            lastPos = pos;
            if (tabSelected != null) {
                tabSelected.onTabSelected(view, lastPos);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids tab1 to tab4 map to positions 0 to 3.
        switch (v.getId()) {
            case R.id.tab1:
                setStateChange(0);
                break;
            case R.id.tab2:
                setStateChange(1);
                break;
            case R.id.tab3:
                setStateChange(2);
                break;
            case R.id.tab4:
                setStateChange(3);
                break;


        }
    }

    public interface TabSelected {

        void onTabSelected(View view, int position);
    }
}
