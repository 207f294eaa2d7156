/*
 * Bean for a month of calendar data: a success flag, a message and a list of CalendarContentModel
 * entries. getCalendarModel requests it by year and month, both sent as string query parameters to
 * a fixed path with caching enabled.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;

import java.util.List;

public class CalendarModel {

    private static IContentDecoder<CalendarModel> decoder = new IContentDecoder.BeanDecoder<CalendarModel>(CalendarModel.class);

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<CalendarContentModel> getCalendar() {
		return calendar;
	}

	public void setCalendar(List<CalendarContentModel> calendar) {
		this.calendar = calendar;
	}

	private boolean success;
	private String message;
	/**
	 * Each calendar entry is decoded as CalendarContentModel.
	 */
	@JSONCollection(type = CalendarContentModel.class)
	private List<CalendarContentModel> calendar;

    public static IPromise getCalendarModel(String year, String month) {
		return Http.instance().get("/api/events/calendar").param("year",year).param("month",month).contentDecoder(decoder).isCache(true).run();
	}


}
