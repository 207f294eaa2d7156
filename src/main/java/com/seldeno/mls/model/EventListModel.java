/*
 * Bean for a page of events: events, a message, a success flag, the server's nowTime, the page
 * number and a hasNext flag for paging. Its four static calls all decode into this class.
 * getEventlistModel pages through /api/events/list. The other three query /api/events/search,
 * either by a key or by a start and end range.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;

import java.util.List;

public class EventListModel {

	private static IContentDecoder<EventListModel> decoder = new IContentDecoder.BeanDecoder<EventListModel>(EventListModel.class);


	private String message;
	private boolean success;
	/**
	 * Each event is decoded as EventModel.
	 */
	@JSONCollection(type = EventModel.class)
	private List<EventModel> events;
	private String nowTime;
	private int page;
	/**
	 * Whether a page follows this one; the caller passes page + 1 to fetch it.
	 */
	private boolean hasNext;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<EventModel> getEvents() {
        return events;
    }

    public void setEvents(List<EventModel> events) {
        this.events = events;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public static IPromise getEventlistModel(int page) {
		// Cached GET of one page of the plain list.
		return Http.instance().get("/api/events/list").contentDecoder(decoder).param("page",page).isCache(true).run();
	}

	public static IPromise searchEvents(int page, String key) {
		// Keyword search with caching off, unlike the list and range calls.
		return Http.instance().get("/api/events/search").contentDecoder(decoder).param("page",page).param("key",key).isCache(false).run();
	}

	public static IPromise riliEvents(int page, String start,String end) {
		// Builds the same request as searchEventsrili: page, start and end against the search
		// path, with caching enabled.
		return Http.instance().get("/api/events/search").contentDecoder(decoder).param("page",page).param("start",start).param("end", end).isCache(true).run();
	}

	public static IPromise searchEventsrili(int page, String start, String end) {
		return Http.instance().get("/api/events/search").contentDecoder(decoder).param("page",page).param("start",start).param("end", end).isCache(true).run();
	}
}
