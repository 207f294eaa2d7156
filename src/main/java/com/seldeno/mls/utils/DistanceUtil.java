/*
 * Formats metres as "523.4m" below 1000, else as kilometres with up to two decimals, 1234 becoming
 * "1.23km"; NaN matches neither branch and returns "".
 */
package com.seldeno.mls.utils;

import java.text.DecimalFormat;

public class DistanceUtil {
	private static DecimalFormat format = new DecimalFormat("#.##");
	
	public static String formatDistance(double distance) {
		String distanceStr = "";
		if(distance < 1000){
			distanceStr = distance + "m";
		}else if (distance >= 1000) {
			double km = distance/1000;
			distanceStr = format.format(km) + "km";
		}
		
		return distanceStr;
		
	}
}
