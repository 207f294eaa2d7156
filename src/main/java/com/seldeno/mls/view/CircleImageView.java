package com.seldeno.mls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to the largest circle that fits its bounds, used for avatars and group icons.
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
        cropUnlessSet(null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropUnlessSet(attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cropUnlessSet(attrs);
    }

    /**
     * Fills the shape by default; a scaleType given in the layout is kept.
     */
    private void cropUnlessSet(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
