/*
 * Declares four callbacks: one returns an int, one receives a View, and two receive a
 * CustomDialog.
 */
package com.seldeno.mls.view;

import android.view.View;

public interface CallBackListener {
       public int dialogSetContentViewCall();
       public void dialogOnclick(View v);
       public void dialogFindById(CustomDialog dialog);
       public void dialogsetListener(CustomDialog dialog);
}
