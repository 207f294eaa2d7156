/*
 * Text view drawn over a white fill with a border in a chosen color. The border is a 3-pixel
 * stroke traced twice around the view's bounds, once as a plain rectangle and once with a 10-pixel
 * corner radius. setBorderText sets the text and parses the border color used on later draws.
 */
package com.seldeno.mls.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

	private int sroke_width = 1;
	/**
	 * Border color, black until setBorderText supplies another.
	 */
	int pcolor = Color.BLACK;

	public BorderTextView(Context context) {
		super(context);
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Color.parseColor accepts forms such as #ff9632 and throws IllegalArgumentException on text
	 * it cannot parse.
	 */
	public void setBorderText(String color, String name) {
		setText(name);
		pcolor = Color.parseColor(color);
	}

	/**
	 * Paints a white fill, then the text via super.onDraw, then the outlines around the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(pcolor);
		// Filling white before super.onDraw keeps the text on top of the fill.
		canvas.drawColor(Color.WHITE);
		super.onDraw(canvas);
		// The stroke is centered on the bounds, so part of each 3-pixel edge falls outside the
		// view and is clipped.
		p.setStrokeWidth(3);
		p.setStyle(Paint.Style.STROKE);

		// Both shapes follow the view's current bounds.
		Rect r = new Rect();
		r.left = 0;
		r.top = 0;
		r.right = getWidth();
		r.bottom = getHeight();
		canvas.drawRect(r, p);
		RectF r2=new RectF();
		r2.left=0;
		r2.top=0;
		r2.right=getWidth();
		r2.bottom=getHeight();
		// Corner radius of 10 pixels on both axes.
		canvas.drawRoundRect(r2, 10, 10, p);
	}
}
