/*
 * Maps the SportIDs table, where each row stores a start time with the user id it belongs to.
 */
package com.seldeno.mls.run.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 当前运动的id 行数据
 *
 */
@Table(name = "SportIDs")
public class SportID extends Model {
	@Column(name = "startTime")
	public long startTime;
	@Column(name = "userId")
	public long userId;
}
