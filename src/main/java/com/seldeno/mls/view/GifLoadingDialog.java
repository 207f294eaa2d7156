package com.seldeno.mls.view;

import android.content.Context;

/**
 * The animated loading dialog shown during network requests.
 */
public class GifLoadingDialog extends LoadingDialog {

    public GifLoadingDialog(Context context) {
        super(context);
    }
}
