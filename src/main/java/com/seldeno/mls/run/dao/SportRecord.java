/*
 * ActiveAndroid model for the SportRecords table, with one row per activity holding its totals,
 * server id and upload state, plus static queries over it. It is Serializable so a record can be
 * passed whole between components.
 */
package com.seldeno.mls.run.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "SportRecords")
public class SportRecord extends Model implements Serializable{

	@Column(name = "userId")
	public long userId;
	@Column(name = "activityId")
	public long activityId;
	@Column(name = "startTime")
	public long startTime;
	@Column(name = "endTime")
	public long endTime;
	@Column(name = "distance")
	public double distance;
	@Column(name = "duration")
	public double duration;
	@Column(name = "serverId")
	public long serverId;
	@Column(name = "isRunplan")
	public int isRunplan;
	@Column(name = "runGroupId")
	public long runGroupId;
	@Column(name = "isGroupActivity")
	public int isGroupActivity;
	/**
	 * A value of 0 marks a record not yet uploaded, and getUserRecordsNoUpData selects on that
	 * value.
	 */
	@Column(name = "isUpload")
	public int isUpload;
	@Column(name = "activityType")
	public String activityType;
	@Column(name = "altitude")
	public double altitude;
	@Column(name = "step")
	public long step;

	public static List<SportRecord> getUserRecords(long userId) {
		return new Select().from(SportRecord.class)
				.where("userId = ?", userId).execute();
	}

	public static List<SportRecord> getUserRecordsNoUpData(long userId) {
		// The two where calls are joined with AND, so only this user's rows with isUpload 0 come
		// back.
		return new Select().from(SportRecord.class).where("userId = ?", userId)
				.where("isUpload= ?", 0).execute();
	}

	/*********************** 根据记录id 获取指定详情 ************************/
	public static SportRecord getRecordDetail(long remoteId) {
		// Matches ActiveAndroid's local Id key, not serverId, and yields null when no row has that
		// id.
		SportRecord order = new Select().from(SportRecord.class)
				.where("Id = ?", remoteId).executeSingle();
		return order;
	}

	public static boolean isExistRecord(long remoteId) {
		// Matches serverId and returns true once any local row carries that server id, false when
		// none does.
		SportRecord order = new Select().from(SportRecord.class)
				.where("serverId = ?", remoteId).executeSingle();
		return order != null;
	}

	/*********************** 获取所有记录 ************************/
	public static List<SportRecord> getAll() {
		return new Select().from(SportRecord.class).execute();
	}
}
