package com.seldeno.mls.view;

import android.content.Context;

/**
 * One-field input dialog with a title; the typed text is reported through EditDialogResult
 * (inherited from EditPopWindow) with the given targetId.
 */
public class EditDialog extends EditPopWindow {

    public EditDialog(Context context, int theme, String title, Long targetId, EditDialogResult result) {
        super(context, theme, "", targetId, title, result);
    }
}
