package com.seldeno.mls.view;

import android.app.Activity;
import android.view.View;

import com.seldeno.mls.R;

/**
 * Share sheet for a run record: the platforms and cancel, without the copy-link item, since a
 * record has no link to copy.
 */
public class ShareRunPopupWindow extends ShareChallengePopupWindow {

    public ShareRunPopupWindow(Activity context, CallBackPostDetailListener listener) {
        super(context, listener);
        getContentView().findViewById(R.id.share_copy).setVisibility(View.GONE);
    }
}
