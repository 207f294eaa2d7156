/*
 * Draws a number as white text on a light-blue pill near the right side of a calendar line. The
 * paint's color and text size are saved first and restored after drawing.
 */
package com.seldeno.mls.rili.decorators;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.LineBackgroundSpan;

public class DotSpans implements LineBackgroundSpan {

	private String num;
    /**
     * The count is stored as its decimal text, e.g. 7 becomes "7".
     */
    public DotSpans(int num) {
            super();    
            this.num = "" + num;
    }
    @Override
    public void drawBackground(@NonNull Canvas canvas,
                                           @NonNull Paint paint,
                               int left, int right,
                               int top, int baseline, int bottom,
                               @NonNull CharSequence charSequence,
                               int start, int end,
                               int lineNum) {
							   
            final int oldColor = paint.getColor();
			float oldTextSize = paint.getTextSize();
			// The size is set before measuring so the width matches the text drawn below.
			paint.setTextSize(30);
			int measuredWidth = (int)paint.measureText(num)/2; //文字宽度的一半
			
			int paddingNum = 10;
			int parra = (left+right)/2;
			int parral = parra - measuredWidth - paddingNum ; 
			int parrar = parra + measuredWidth + paddingNum ; 
			
			// A point three quarters of the way across, e.g. left 0 and right 100 give 75.
			int barr = (right*3 + left)/4;
			
			paint.setStyle(Paint.Style.FILL);    //样式实心 
			paint.setColor(Color.parseColor("#9bc3ed"));     //设置画笔的颜色
			paint.setAntiAlias(true);  
			// With barr 75 and a half-width of 10, the rectangle runs from 67 to 103 horizontally
			// and from 12 above top to 20 below it.
			RectF oval3 = new RectF(barr-8, top-12, barr + 2* measuredWidth + 8, top+20);// 设置个新的长方形 
			// Corner radii of 100 exceed the 32-pixel height, which rounds the ends into a pill.
			canvas.drawRoundRect(oval3, 100, 100, paint);
			
			paint.setColor(Color.WHITE);
			

			// The text starts at barr, 8 pixels inside the pill's left edge, with its baseline 15
			// below top.
			canvas.drawText(num, (right*3 + left)/4, top+15, paint); //绘制文字
			paint.setColor(oldColor);
			paint.setTextSize(oldTextSize);
    }
}
