package com.seldeno.mls.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Dialog whose content comes from a CallBackListener: it supplies the layout, finds its views and
 * wires them. Views wired to this dialog as their click listener report to dialogOnclick.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private CallBackListener listener;

    public CustomDialog(Context context, int theme, CallBackListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(listener.dialogSetContentViewCall());
        listener.dialogFindById(this);
        listener.dialogsetListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.dialogOnclick(v);
    }
}
