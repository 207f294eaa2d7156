package com.seldeno.mls.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wrapping row layout for the player chips of an entry: a FlowLayout under the name its layouts
 * use.
 */
public class PredicateLayout extends FlowLayout {

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
