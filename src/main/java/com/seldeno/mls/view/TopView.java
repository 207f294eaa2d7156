package com.seldeno.mls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;

/**
 * Title bar: back icon on the left, title in the middle and one of several right-hand actions.
 * Everything but the title starts hidden; each setXxxVisiable shows one part. Clicks on the parts
 * go to the hosting activity's public onClick(View) (declared in the layout), under the ids
 * title_back_img, title_right_text, title_submit, title_save, title_send, title_register,
 * title_finish, title_delete, title_img_add, title_img_edit, title_img_more and title_img_photo.
 */
public class TopView extends LinearLayout {

    private TextView titleText;
    private TextView rightText;

    public TopView(Context context) {
        super(context);
        init(context);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_top, this);
        titleText = (TextView) findViewById(R.id.top_title_text);
        rightText = (TextView) findViewById(R.id.title_right_text);
    }

    private void show(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleBackVisiable() {
        show(R.id.title_back_img, View.VISIBLE);
    }

    /**
     * Hides the back icon but keeps its space, so the title stays centred.
     */
    public void setTitleBackInVisiable() {
        show(R.id.title_back_img, View.INVISIBLE);
    }

    public void setTitleRightText(String text) {
        rightText.setText(text);
    }

    public void setTitleRightTextVisiable() {
        show(R.id.title_right_text, View.VISIBLE);
    }

    public void setTitleSubmitVisiable() {
        show(R.id.title_submit, View.VISIBLE);
    }

    public void setSaveBtnVisiable() {
        show(R.id.title_save, View.VISIBLE);
    }

    public void setTitleSendVisiable() {
        show(R.id.title_send, View.VISIBLE);
    }

    public void setTitleRegisterVisiable() {
        show(R.id.title_register, View.VISIBLE);
    }

    public void setTitleFinishVisiable() {
        show(R.id.title_finish, View.VISIBLE);
    }

    public void setDeleteAllVisiable() {
        show(R.id.title_delete, View.VISIBLE);
    }

    public void setTitleAddImgVisiable() {
        show(R.id.title_img_add, View.VISIBLE);
    }

    public void setTitleEditVisiable() {
        show(R.id.title_img_edit, View.VISIBLE);
    }

    public void setTitleMoreVisiable() {
        show(R.id.title_img_more, View.VISIBLE);
    }

    public void setPhotobtnVisiable() {
        show(R.id.title_img_photo, View.VISIBLE);
    }

    public void setPhotobtnINVisiable() {
        show(R.id.title_img_photo, View.GONE);
    }
}
