/*
 * Shows a themed dialog with one text field, a confirm text button and a close icon, and reports
 * the result for a caller-supplied Long id through EditDialogResult. The constructors only store
 * values, and views are looked up and filled in onCreate, so the public flag f must be set before
 * the dialog is first shown. Confirming passes the trimmed input, closing passes false and an
 * empty string, and both then cancel the dialog.
 */
package com.seldeno.mls.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.ta.utdid2.android.utils.StringUtils;

public class EditPopWindow extends Dialog {

    private String title;
    private String text;
    private String comfire;
    private EditDialogResult dialogResult;
    /**
     * When true before onCreate runs, the close icon and the view_id view are hidden and the
     * confirm button gets another background, which leaves confirm as the only button.
     */
    public Boolean f = false;

    private ImageView dialogCancel;
    private TextView dialogConfirm;
    private TextView tv_title;
    private EditText dialogEdit;
    private Long targetId;

    public EditPopWindow(Context context, int theme, String text, Long targetId, EditDialogResult result) {
        super(context, theme);
        this.targetId = targetId;
        this.dialogResult = result;
        this.text = text;
    }

    public EditPopWindow(Context context, int theme, String text, Long targetId, String title, EditDialogResult result) {
        super(context, theme);
        this.targetId = targetId;
        this.dialogResult = result;
        this.text = text;
        this.title = title;
    }

    public EditPopWindow(Context context, int theme, String text, String comfire, Long targetId, EditDialogResult result) {
        super(context, theme);
        this.targetId = targetId;
        this.dialogResult = result;
        this.text = text;
        this.comfire = comfire;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popwindow);

        dialogCancel = (ImageView) this.findViewById(R.id.iv_close);
        dialogConfirm = (TextView) this.findViewById(R.id.dialog_confirm);
        tv_title = (TextView) this.findViewById(R.id.dialog_title);
        // Only the second constructor sets title; the other two leave it null.
        tv_title.setText(title);
        dialogEdit = (EditText) this.findViewById(R.id.edit_view);
        // The text argument becomes the field's hint, not its starting content.
        dialogEdit.setHint(text);

        // A non-empty comfire replaces the layout's confirm label and turns it blue; otherwise the
        // layout's own label and colour stay.
        if (!StringUtils.isEmpty(comfire)) {
            dialogConfirm.setText(comfire);
            dialogConfirm.setTextColor(Color.BLUE);
        }
        if (f) {
            dialogCancel.setVisibility(View.GONE);
            findViewById(R.id.view_id).setVisibility(View.GONE);
            dialogConfirm.setBackgroundResource(R.drawable.message_delete_cirle);
        }
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing always reports false with an empty string, whatever was typed.
                dialogResult.editResult(targetId, false, "");
                cancel();
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so typed input "  abc " is reported as "abc".
                dialogResult.editResult(targetId, true, dialogEdit.getText().toString().trim());
                cancel();
            }
        });

    }

    /**
     * dialogConfirm is assigned only in onCreate, so this works only once the dialog has been
     * created.
     */
    public void setDialogConfirmText(String texts) {
        this.dialogConfirm.setText(texts);
    }

    public interface EditDialogResult {

        void editResult(Long targetId, boolean result, String text);
    }
}
