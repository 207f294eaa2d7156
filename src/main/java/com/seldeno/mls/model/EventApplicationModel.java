/*
 * One registration of the user, linking the event, the chosen project, the registered players, the
 * insurance combo and the payment order. It is reached through EventDetailsModel.getApplication,
 * and OrderModel also holds one, so the two classes nest in each other. The annotations name the
 * class each nested field is built as.
 */
package com.seldeno.mls.model;

import com.seldeno.android.json.annotation.JSONCollection;

import java.io.Serializable;
import java.util.List;

/**
 * One registration with its event, project, players, insurance and payment order.
 */
public class EventApplicationModel implements Serializable {

    private int id;
    private String status;
    /**
     * createdAt stays the raw string from the reply and is not parsed here.
     */
    private String createdAt;
    @JSONCollection(type = EventModel.class)
    private EventModel event;
    @JSONCollection(type = ProjectsModel.class)
    private ProjectsModel project;
    @JSONCollection(type = PlayerModel.class)
    private List<PlayerModel> players;
    @JSONCollection(type = InsureComboModel.class)
    private InsureComboModel insureCombo;
    @JSONCollection(type = OrderModel.class)
    private OrderModel paymentOrder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public EventModel getEvent() {
        return event;
    }

    public void setEvent(EventModel event) {
        this.event = event;
    }

    public ProjectsModel getProject() {
        return project;
    }

    public void setProject(ProjectsModel project) {
        this.project = project;
    }

    public List<PlayerModel> getPlayers() {
        return players;
    }

    public void setPlayers(List<PlayerModel> players) {
        this.players = players;
    }

    public InsureComboModel getInsureCombo() {
        return insureCombo;
    }

    public void setInsureCombo(InsureComboModel insureCombo) {
        this.insureCombo = insureCombo;
    }

    public OrderModel getPaymentOrder() {
        return paymentOrder;
    }

    public void setPaymentOrder(OrderModel paymentOrder) {
        this.paymentOrder = paymentOrder;
    }
}
