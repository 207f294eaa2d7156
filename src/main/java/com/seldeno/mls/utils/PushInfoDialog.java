/*
 * Two-button dialog tied to one PushModel. getInstance is the only way to build it, since the
 * constructor is private. onCreate inflates the layout and fills in the message and button labels
 * fixed at construction. onClick closes the dialog, then reports which button was pressed,
 * together with the model and the dialog's context, to the PushResult if one was given.
 */
package com.seldeno.mls.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.PushModel;

/**
 * A message with a cancel and a confirm button; the choice goes back through {@link PushResult}.
 */
public class PushInfoDialog extends Dialog implements View.OnClickListener {
    /**
     * Held until onCreate runs, which is when they are shown.
     */
    private final String message;
    private final String cancelText;
    private final String okText;
    private final PushModel pushModel;
    private final PushResult pushResult;

    public interface PushResult {
        /** @param isConfirm true for the confirm button, false for cancel */
        void pushResult(PushModel pushModel, boolean isConfirm, Context context);
    }

    public static PushInfoDialog getInstance(Context context, int theme, String message,
            String cancelText, String okText, PushModel pushModel, PushResult pushResult) {
        return new PushInfoDialog(context, theme, message, cancelText, okText, pushModel, pushResult);
    }

    private PushInfoDialog(Context context, int theme, String message, String cancelText,
            String okText, PushModel pushModel, PushResult pushResult) {
        super(context, theme);
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
        this.pushModel = pushModel;
        this.pushResult = pushResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which return null until a layout is set.
        setContentView(R.layout.dialog_push_info);
        ((TextView) findViewById(R.id.push_message)).setText(message);
        TextView cancel = (TextView) findViewById(R.id.push_cancel);
        TextView ok = (TextView) findViewById(R.id.push_ok);
        cancel.setText(cancelText);
        ok.setText(okText);
        // Both buttons share this listener; onClick tells them apart by view id.
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closed when the callback runs, even if the
        // callback opens another dialog or throws.
        dismiss();
        // With no PushResult, a click only closes the dialog.
        if (pushResult != null) {
            // isConfirm is true only for the push_ok view, so the cancel button reports false.
            pushResult.pushResult(pushModel, v.getId() == R.id.push_ok, getContext());
        }
    }
}
