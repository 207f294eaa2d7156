/*
 * Limits the inherited one-field input window to numbers with an optional decimal point. The input
 * type is changed once super.onCreate has run, so it replaces whatever type the field had from the
 * parent setup.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.seldeno.mls.R;

/**
 * EditPopWindow whose field takes a decimal amount only.
 */
public class EditNumberPopWindow extends EditPopWindow {

    public EditNumberPopWindow(Context context, int theme, String text, Long targetId, String title,
            EditDialogResult result) {
        super(context, theme, text, targetId, title, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((EditText) findViewById(R.id.edit_view))
                .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
