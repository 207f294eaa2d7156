package com.seldeno.mls.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for run figures, drawn in the app's number font (the asset the run screens load).
 * Without that asset it keeps the default typeface.
 */
public class CustomFontTextView extends TextView {

    private static final String FONT_PATH = "fonts/Alternate_Gothic_No.2_BT.TTF";
    private static Typeface typeface;
    private static boolean loaded;

    public CustomFontTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // Loaded once per process and shared by every instance.
        if (!loaded) {
            loaded = true;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
