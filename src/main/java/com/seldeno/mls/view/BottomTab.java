/*
 * Bottom navigation bar that inflates a row of tab containers, each holding an icon at child 0 and
 * a label at child 1. Taps on tab1 to tab3 are reported as positions 0 to 2 to the registered
 * listener but do not change the highlight. The host calls setStateChange, which lights the new
 * tab with its selected icon and orange text and reverts the previous one to its unselected icon
 * and grey text. lastPos links successive calls, so only two tabs change each time.
 */
package com.seldeno.mls.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;

public class BottomTab extends LinearLayout implements View.OnClickListener {

    /**
     * Must be registered before a tab is tapped, since onClick calls it directly.
     */
    private TabSelected tabSelected;
    private ViewGroup view;
    /**
     * The inflated row whose children are the tab containers.
     */
    LinearLayout v;

    /**
     * -1 means no tab is lit yet, so the first setStateChange has nothing to revert.
     */
    private int lastPos = -1;

    public BottomTab(Context context) {
        super(context);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BottomTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public void setOnTabSelectListener(TabSelected event) {
        tabSelected = event;
    }

    /**
     * The styled attributes are obtained and recycled without any value being read.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TintableImageView, defStyle, 0);
        a.recycle();
        // With this as the root the layout is attached and this view is returned, so child 0 is
        // the layout's row.
        view = (ViewGroup) ViewGroup.inflate(context, R.layout.custom_tab, this);
        v = (LinearLayout) view.getChildAt(0);
        // Every child container gets this click handler, but onClick reports only the three known
        // ids.
        for (int i = 0; i < v.getChildCount(); i++) {
            LinearLayout ll = ((LinearLayout) v.getChildAt(i));
            ll.setOnClickListener(this);
        }
        // Tab 0 starts lit. Because lastPos is -1, nothing is reverted.
        setStateChange(0);
    }

    /**
     * Returns early when pos is already lit. Example: from 0 to 2, child 2 gets its selected icon
     * and #ff9632 text, child 0 gets ic_tabone_unselect and #999999 text, and lastPos becomes 2.
     */
    public void setStateChange(int pos) {
        if (lastPos == pos) {
            return;
        }
        switch (pos) {
            case 0:
                LinearLayout linearLayoutNow0 = (LinearLayout) v.getChildAt(0);
                ((ImageView) linearLayoutNow0.getChildAt(0)).setImageResource(R.drawable.ic_tabone_select);
                ((TextView) linearLayoutNow0.getChildAt(1)).setTextColor(Color.parseColor("#ff9632"));

                // No branch for lastPos 0 is needed here, because that case returned early.
                if (lastPos != -1) {
                    LinearLayout linearLayoutLast0 = (LinearLayout) v.getChildAt(lastPos);
                    if (lastPos == 1) {
                        ((ImageView) linearLayoutLast0.getChildAt(0)).setImageResource(R.drawable.ic_tabtwo_unselect);
                    } else if (lastPos == 2) {
                        ((ImageView) linearLayoutLast0.getChildAt(0)).setImageResource(R.drawable.ic_tabthree_unselect);
                    }
                    ((TextView) linearLayoutLast0.getChildAt(1)).setTextColor(Color.parseColor("#999999"));
                }
                lastPos = pos;

                break;
            case 1:
                LinearLayout linearLayoutNow1 = (LinearLayout) v.getChildAt(1);
                ((ImageView) linearLayoutNow1.getChildAt(0)).setImageResource(R.drawable.ic_tabtwo_select);
                ((TextView) linearLayoutNow1.getChildAt(1)).setTextColor(Color.parseColor("#ff9632"));
                if (lastPos != -1) {
                    LinearLayout linearLayoutLast1 = (LinearLayout) v.getChildAt(lastPos);
                    if (lastPos == 0) {
                        ((ImageView) linearLayoutLast1.getChildAt(0)).setImageResource(R.drawable.ic_tabone_unselect);
                    } else if (lastPos == 2) {
                        ((ImageView) linearLayoutLast1.getChildAt(0)).setImageResource(R.drawable.ic_tabthree_unselect);
                    }
                    ((TextView) linearLayoutLast1.getChildAt(1)).setTextColor(Color.parseColor("#999999"));
                }
                lastPos = pos;

                break;
            case 2:
                LinearLayout linearLayoutNow2 = (LinearLayout) v.getChildAt(2);
                ((ImageView) linearLayoutNow2.getChildAt(0)).setImageResource(R.drawable.ic_tabthree_select);
                ((TextView) linearLayoutNow2.getChildAt(1)).setTextColor(Color.parseColor("#ff9632"));
                if (lastPos != -1) {
                    LinearLayout linearLayoutLast2 = (LinearLayout) v.getChildAt(lastPos);
                    if (lastPos == 0) {
                        ((ImageView) linearLayoutLast2.getChildAt(0)).setImageResource(R.drawable.ic_tabone_unselect);
                    } else if (lastPos == 1) {
                        ((ImageView) linearLayoutLast2.getChildAt(0)).setImageResource(R.drawable.ic_tabtwo_unselect);
                    }
                    ((TextView) linearLayoutLast2.getChildAt(1)).setTextColor(Color.parseColor("#999999"));
                }
                lastPos = pos;

                break;
            default:
                // other positions have no tab icon, only the text color changes
                LinearLayout linearLayoutNow = (LinearLayout) v.getChildAt(pos);
                ((TextView) linearLayoutNow.getChildAt(1)).setTextColor(Color.parseColor("#ff9632"));
                // When a later call leaves a position of 3 or more, only its text color is reset,
                // because the icon branches cover positions 0 to 2.
                if (lastPos != -1) {
                    LinearLayout linearLayoutLast = (LinearLayout) v.getChildAt(lastPos);
                    if (lastPos == 0) {
                        ((ImageView) linearLayoutLast.getChildAt(0)).setImageResource(R.drawable.ic_tabone_unselect);
                    } else if (lastPos == 1) {
                        ((ImageView) linearLayoutLast.getChildAt(0)).setImageResource(R.drawable.ic_tabtwo_unselect);
                    } else if (lastPos == 2) {
                        ((ImageView) linearLayoutLast.getChildAt(0)).setImageResource(R.drawable.ic_tabthree_unselect);
                    }
                    ((TextView) linearLayoutLast.getChildAt(1)).setTextColor(Color.parseColor("#999999"));
                }
                lastPos = pos;

                break;
        }
    }

    /**
     * Maps ids to positions and leaves highlighting to the listener's owner. Clicks on any other
     * id are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tab1:
                tabSelected.onTabSelected(v, 0);
                break;
            case R.id.tab2:
                tabSelected.onTabSelected(v, 1);
                break;
            case R.id.tab3:
                tabSelected.onTabSelected(v, 2);
                break;
        }

    }

    public interface TabSelected {
        void onTabSelected(View v, int position);
    }

}
