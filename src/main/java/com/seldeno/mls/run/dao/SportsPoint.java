/*
 * ActiveAndroid model for the SportsPoint table, with one row per sampled location of a run
 * holding its distance, time, speed and flags, tied to a record through recordId. Static helpers
 * select points by mId, recordId or pointValid, and delete either all points or those of one
 * record.
 */
package com.seldeno.mls.run.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "SportsPoint")
public class SportsPoint extends Model {
	@Column(name = "mId")
	public long mId;

	@Column(name = "recordId")
	public long recordId;
	@Column(name = "longitude")
	public double longitude;
	@Column(name = "latitude")
	public double latitude;
	@Column(name = "altitude")
	public double altitude;
	@Column(name = "distance")
	public double distance;
	@Column(name = "currentTime")
	public long currentTime;
	@Column(name = "speed")
	public float speed;
	
	@Column(name = "isPause")
	public boolean isPause;
	@Column(name = "isKM")
	public int isKM;
	@Column(name = "pointValid")
	public int pointValid;
	
	/**
	 * executeSingle gives the first row with that mId, or null if there is none.
	 */
	public static SportsPoint getCurrentStepCount(long mid) {
		return new Select().from(SportsPoint.class).where("mId = ?", mid)
				.executeSingle();
	}

	/*********************** 获取跑步记录中的每个点 ************************/
	public static List<SportsPoint> getRecordPoint(long recordId) {
		return new Select().from(SportsPoint.class)
				.where("recordId = ?", recordId).execute();
	}

	/**
	 * Filters on pointValid across every record, not just one run.
	 */
	public static List<SportsPoint> getNoPause(int n) {
		return new Select().from(SportsPoint.class)
				.where("pointValid = ?", n).execute();
	}

	/*********************** 获取所有记录 ************************/

	public static List<SportsPoint> getAll() {
		return new Select().from(SportsPoint.class).execute();
	}

	/*********************** 删除所有记录 ************************/
	public static List<SportsPoint> deleteAll() {
		// Empties the whole table, including the points of every record.
		return new Delete().from(SportsPoint.class).execute();
	}

	public static List<SportsPoint> deleteAll(long recordId) {
		// Removes only the points of the given record; the tracks of other records stay.
		return new Delete().from(SportsPoint.class)
				.where("recordId = ?", recordId).execute();
	}
}
