/*
 * Builds five square star images in a horizontal row once, at construction, and afterwards only
 * swaps their drawables; setData relies on the first five children being those images.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldeno.mls.R;

/**
 * Row of five stars showing a whole-number score: the first score stars are lit, the rest grey.
 */
public class StarRatingView extends LinearLayout {

    private static final int STARS = 5;

    public StarRatingView(Context context) {
        super(context);
        init(context);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // 16 dp turned into pixels with the screen density: at density 2.0 each star is 32 px wide
        // with an 8 px right margin.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 4;
            addView(star, params);
        }
        setData(0);
    }

    /**
     * Scores outside 0 to 5 are clamped.
     */
    public void setData(int score) {
        // Star i lights when i < score, so a score of 3 lights stars 0 to 2; any score of 5 or
        // more lights all five.
        for (int i = 0; i < STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(
                    i < score ? R.drawable.xingxing_cheng : R.drawable.xingxing_hui);
        }
    }
}
