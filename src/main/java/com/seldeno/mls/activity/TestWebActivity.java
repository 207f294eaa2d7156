package com.seldeno.mls.activity;

import com.seldeno.mls.model.EventModel;

/**
 * Web page test screen: shows the "target" page and takes the event the page hands over through
 * WebAppInterface.setEvent, showing its name as the title.
 */
public class TestWebActivity extends WebH5Activity {

    /** Receives the event a page sends with setEvent; called on the page's script thread. */
    public interface CallBack {
        void call(EventModel event);
    }

    private EventModel event;

    @Override
    protected CallBack getCallBack() {
        return new CallBack() {
            @Override
            public void call(final EventModel eventModel) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        event = eventModel;
                        if (event != null && event.getName() != null) {
                            topView.setTitleText(event.getName());
                        }
                    }
                });
            }
        };
    }

    public EventModel getEvent() {
        return event;
    }
}
