package com.seldeno.mls.view;

import android.app.Activity;

/**
 * Share sheet for events and activities: Weibo, QQ, WeChat, Moments, copy link and cancel, each
 * click passed to the listener by view id (the same sheet as ShareChallengePopupWindow).
 */
public class SharePopupWindow extends ShareChallengePopupWindow {

    public SharePopupWindow(Activity context, CallBackPostDetailListener listener) {
        super(context, listener);
    }
}
