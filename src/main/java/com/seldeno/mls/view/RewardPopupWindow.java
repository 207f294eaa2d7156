/*
 * Shows a full-screen, focusable popup from dialog_reward with a title and a message set through
 * setTitleAndContent. Taps on the close icon or the message go to the CallBackPostDetailListener
 * and do not dismiss the popup by themselves. The back key, caught by a key listener on the
 * content view, dismisses it.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldeno.mls.R;

public class RewardPopupWindow extends PopupWindow implements View.OnClickListener{
    private View mMenuView;
    private TextView tv_message;
    private TextView titleText;
    private TextView contentText;
    private ImageView iv_close;
    private CallBackPostDetailListener listener;
    public RewardPopupWindow(Activity context,CallBackPostDetailListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_reward, null);
        initView(mMenuView);
        setListener();
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(null);
        // Returning true for back consumes that key; other keys return false and pass on.
        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK ) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    private void initView(View mMenuView){
        iv_close = (ImageView)mMenuView.findViewById(R.id.iv_close);
        tv_message = (TextView)mMenuView.findViewById(R.id.tv_message);
        titleText = (TextView)mMenuView.findViewById(R.id.title_text);
        // The content view must be focusable, in touch mode too, for its key listener to receive
        // the back key.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);

    }

    public void setData(String url){
    }

    /**
     * Both views are looked up in the constructor, so this can be called any time after
     * construction.
     */
    public void setTitleAndContent(String title,String content){
        this.titleText.setText(title);
        tv_message.setText(content);
    }

    private void setListener(){
        iv_close.setOnClickListener(this);
        tv_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps on the close icon and on the message both arrive here and are forwarded unchanged;
        // the listener must tell them apart by the view.
        listener.onclick(view);
    }
}
