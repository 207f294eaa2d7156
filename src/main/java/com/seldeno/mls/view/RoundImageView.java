/*
 * Clips the image to a rounded rectangle covering the whole view by narrowing the canvas to that
 * path before ImageView draws. Unless the layout sets scaleType, the image is centre-cropped so it
 * fills the rounded shape.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners of 8 dp.
 */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
        cropUnlessSet(null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropUnlessSet(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cropUnlessSet(attrs);
    }

    /**
     * Fills the shape by default; a scaleType given in the layout is kept.
     */
    private void cropUnlessSet(AttributeSet attrs) {
        // The attribute is looked up by the Android namespace, as it appears in layout XML.
        if (attrs == null || attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 dp converted to pixels; at density 2 the radius is 16 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
