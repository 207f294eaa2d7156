/*
 * Single-method callback through which the popups pass on each tapped view.
 */
package com.seldeno.mls.view;

import android.view.View;

public interface CallBackPostDetailListener {
    public void onclick(View v);
}
