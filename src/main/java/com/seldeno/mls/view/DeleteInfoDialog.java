package com.seldeno.mls.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldeno.mls.R;

/**
 * Message dialog with cancel and confirm. The answer goes to DeleteInfoDialogResult with the
 * targetId given at construction: true for confirm, false for cancel.
 */
public class DeleteInfoDialog extends Dialog {

    /**
     * Read in onCreate, so set these before the first show(). singleButton and continueButton both
     * leave only the confirm button; singleButton also gives it the rounded single-button
     * background. cancelable lets back and outside taps close the dialog without an answer.
     */
    public boolean singleButton = false;
    public boolean continueButton = false;
    public boolean cancelable = false;

    private String text;
    private String confirm;
    private Long targetId;
    private DeleteInfoDialogResult dialogResult;
    private TextView dialogConfirm;

    public DeleteInfoDialog(Context context, int theme, String text, Long targetId,
            DeleteInfoDialogResult result) {
        this(context, theme, text, null, targetId, result);
    }

    public DeleteInfoDialog(Context context, int theme, String text, String confirm, Long targetId,
            DeleteInfoDialogResult result) {
        super(context, theme);
        this.text = text;
        this.confirm = confirm;
        this.targetId = targetId;
        this.dialogResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_info);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.dialog_text)).setText(text);
        TextView dialogCancel = (TextView) findViewById(R.id.dialog_cancel);
        dialogConfirm = (TextView) findViewById(R.id.dialog_confirm);
        if (confirm != null) {
            dialogConfirm.setText(confirm);
        }
        if (singleButton || continueButton) {
            dialogCancel.setVisibility(View.GONE);
            findViewById(R.id.view_id).setVisibility(View.GONE);
        }
        if (singleButton) {
            dialogConfirm.setBackgroundResource(R.drawable.message_delete_cirle);
        }
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogResult.deleteResult(targetId, false);
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogResult.deleteResult(targetId, true);
            }
        });
    }

    /**
     * The confirm button exists only once the dialog is shown, so call this after show().
     */
    public void setDialogConfirmText(String text) {
        dialogConfirm.setText(text);
    }

    public interface DeleteInfoDialogResult {
        void deleteResult(Long targetId, boolean isDelete);
    }
}
