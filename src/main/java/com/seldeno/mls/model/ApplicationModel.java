/*
 * Bean for one application, holding its status and nested players, insurance combo, event and
 * project. TobePaidFragment reads getEvent().getType() and getId() from each element when a row is
 * tapped. The static getSignEDetail fetches one application by id with the shared decoder.
 */
package com.seldeno.mls.model;

import com.seldeno.android.async.IPromise;
import com.seldeno.android.json.annotation.JSONCollection;
import com.seldeno.android.remote.Http;
import com.seldeno.android.remote.IContentDecoder;
import com.seldeno.mls.constant.ApiUrl;

import java.io.Serializable;
import java.util.List;

public class ApplicationModel implements Serializable {

	/**
	 * Shared by the static calls and built with the class plus the key "applications".
	 */
	private static IContentDecoder<ApplicationModel> decoder = new IContentDecoder.BeanDecoder<ApplicationModel>(ApplicationModel.class, "applications");

	public static IPromise getSignEDetail(long id) {
		// GET on ApiUrl.signEventDetail(id), with caching enabled and the class decoder.
		return Http.instance().get(ApiUrl.signEventDetail(id)).contentDecoder(decoder).isCache(true).run();
	}

	private long id;
	private String status;
	private String statusReason;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStatusReason() {
		return statusReason;
	}

	public void setStatusReason(String statusReason) {
		this.statusReason = statusReason;
	}

	/**
	 * JSONCollection gives the element type for the players list; the three single objects below
	 * use it for their own types.
	 */
	@JSONCollection(type = PlayerModel.class)
	private List<PlayerModel> players;
	@JSONCollection(type = InsureComboModel.class)
	private InsureComboModel insureCombo;
	@JSONCollection(type = EventModel.class)
	private EventModel event;
	@JSONCollection(type = ProjectsModel.class)
	private ProjectsModel project;

	public InsureComboModel getInsureCombo() {
		return insureCombo;
	}

	public void setInsureCombo(InsureComboModel insureCombo) {
		this.insureCombo = insureCombo;
	}

	public List<PlayerModel> getPlayers() {
		return players;
	}

	public void setPlayers(List<PlayerModel> players) {
		this.players = players;
	}

	public ProjectsModel getProject() {
		return project;
	}

	public void setProject(ProjectsModel project) {
		this.project = project;
	}

	public EventModel getEvent() {
		return event;
	}

	public void setEvent(EventModel event) {
		this.event = event;
	}

}
