package com.seldeno.mls.rili.decorators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a small text label under a calendar day's text rather than a dot.
 */
public class DotSpan implements LineBackgroundSpan {

    /**
     * In pixels. Also applied to radius by the constructors that are not given one.
     */
    public static final float DEFAULT_RADIUS = 3;
    private final float radius;
    private final int color;
	private final String num;  

    /**
     * Create a span using the default radius and color, with empty text
     *
     */
    public DotSpan() {
            this.radius = DEFAULT_RADIUS;
            // A color of 0 means no color override in drawBackground.
            this.color = 0;
			this.num = "";
    }

    /**
     * Create a span using the default radius, with empty text
     *
     * @param color color
     */
    public DotSpan(@ColorInt int color) {
            this.radius = DEFAULT_RADIUS;
            this.color = color;
			this.num = "";
    }

    /**
     * Create a span using a specified radius, with empty text
     *
     * @param radius radius
     */
    public DotSpan(float radius) {
            this.radius = radius;
            this.color = 0;
			this.num = "";
    }

    /**
     * Create a span using a specified color and radius, with the text "12"
     *
     * @param radius radius
     * @param color color
     */
    public DotSpan(float radius, @ColorInt int color) {
            this.radius = radius;
            this.color = color;
			this.num = "12";
    }
    public DotSpan(String num) {
            this.num = num;
            this.radius = DEFAULT_RADIUS;
            this.color = 0;
    }

    @Override
    public void drawBackground(@NonNull Canvas canvas,
                               @NonNull Paint paint,
                               int left, int right,
                               int top, int baseline, int bottom,
                               @NonNull CharSequence charSequence,
                               int start, int end,
                               int lineNum) {
            // The Paint is shared with the text renderer, so its color and size are saved here and
            // restored at the end.
            final int oldColor = paint.getColor();
			float oldTextSize = paint.getTextSize();
            if (color != 0) {
                    paint.setColor(color);
            }
			paint.setTextSize(10);
			paint.setColor(color != 0 ? color : Color.BLUE); //画出来的文字的颜色
  
			// The text sits 20px below the baseline. It is shifted left 2px per character to
			// roughly center it, for example 4px for "12".
			canvas.drawText(num, (left + right) / 2 - num.length() * 2, baseline + 20, paint); //绘制文字
			
            paint.setColor(oldColor);
			paint.setTextSize(oldTextSize);
    }
}
