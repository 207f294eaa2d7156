/*
 * Constants for APK updates: where the downloaded package is saved, and the minimum number of days
 * between updates.
 */
package com.seldeno.mls.uptutil;

public final class Const {
	/***********************************************************
	 * APK更新保存地址
	 **********************************************************/
	public static final String apkCheckUpdateUrl = "";
	public static final String apkSavepath = "/sdcard/mls/";
	/**
	 * Resolves to "/sdcard/mls/mls.apk", so changing apkSavepath also moves the saved file.
	 */
	public static final String saveFileName = apkSavepath + "mls.apk";
	/***********************************************************
	 * 最小更新时间(天)
	 **********************************************************/
	public static final int defaultMinUpdateDay = 50;
}
