package com.seldeno.mls.utils;

import android.graphics.Color;

/**
 * 地图画线颜色
 *
 */
public class MapLineColorUtil {
	/**
	 * 颜色值最大255，故实现颜色的最大深度改变要在255个有效数量范围内
	 * 
	 * 当前实现配色为从橙色#FF4E00逐渐向绿色过渡
	 * 
	 * @param max 最大值
	 * @param min 最小值
	 * @param pace 当前值
	 * @return 颜色值
	 */
	public static int getRGB(double max, double min, double pace) {
		int fRed = 255;
		int fGreen = 78;
		int fBlue = 0;
		// pace is offset by min and divided by the range. pdc 0.5 gives rgb(205, 166, 0);
		// pdc 1 gives rgb(155, 255, 0).
		double pdc = (pace - min) / (max - min);
		int nRed = fRed - (int) (pdc*100);
		int nGreen = fGreen + (int) (pdc*177);
		int nBlue = fBlue ;
		int rgb = android.graphics.Color.rgb(nRed, nGreen, nBlue);
		return rgb;
	}
}
