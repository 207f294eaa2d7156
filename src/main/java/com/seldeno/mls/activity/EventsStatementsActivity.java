/*
 * Shows the event's statement page from the host and adds an agree button; its click picks the
 * sign-up form from the event's type, passes the same "id" and "eventModel" on and closes this
 * screen.
 */
package com.seldeno.mls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.seldeno.mls.R;
import com.seldeno.mls.constant.ApiUrl;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.utils.ViewUtil;

/**
 * First step of a sign-up: the event's entry statement ("id", "eventModel"). Agreeing opens the
 * sign-up form, ComSignActivity for an EVENT and ActivitiesSignActivity for other types.
 */
public class EventsStatementsActivity extends WebH5Activity {

    private int id;
    private EventModel eventModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so id is already set for anything the base
        // class runs while it creates the screen. A missing "id" becomes 0.
        id = getIntent().getIntExtra("id", 0);
        eventModel = (EventModel) getIntent().getSerializableExtra("eventModel");
        super.onCreate(savedInstanceState);
        Button agree = ViewUtil.findViewById(this, R.id.agree_bt);
        agree.setVisibility(View.VISIBLE);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A null event goes to ComSignActivity. An event whose type is anything but
                // "EVENT", a null type included, goes to ActivitiesSignActivity.
                if (eventModel != null && !"EVENT".equals(eventModel.getType())) {
                    intent.setClass(EventsStatementsActivity.this, ActivitiesSignActivity.class);
                } else {
                    intent.setClass(EventsStatementsActivity.this, ComSignActivity.class);
                }
                intent.putExtra("id", id);
                intent.putExtra("eventModel", eventModel);
                ViewUtil.startActivity(EventsStatementsActivity.this, intent);
                // Finishing here means that going back from the form skips this statement.
                finish();
            }
        });
    }

    @Override
    protected void load() {
        // The address is the host string followed by the statement path for id, so with no "id"
        // extra it asks for id 0.
        webView.loadUrl(getString(R.string.host) + ApiUrl.statement(id));
    }

    @Override
    protected String getTitleText() {
        return "参赛声明";
    }
}
