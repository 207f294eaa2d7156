/*
 * Full-screen popup that shows an image loaded from a URL beside a cancel control. It passes taps
 * on either to a callback and closes itself on the back key. The constructor inflates the layout,
 * binds both views to this click handler, sets both dimensions to MATCH_PARENT and makes the
 * window focusable so the key listener sees back presses.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.seldeno.mls.R;
import com.bumptech.glide.Glide;

public class ADPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity context;

    private View mMenuView;
    private RelativeLayout empty_layout;

    private ImageView ad_cancel;

    private ImageView ad_image;

    private CallBackPostDetailListener listener;

    public ADPopupWindow(Activity context, CallBackPostDetailListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                                                           .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the view becomes the popup's content below.
        mMenuView = inflater.inflate(R.layout.dialog_ad, null);

        initView(mMenuView);
        setListener();

        setContentView(mMenuView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(null);

        mMenuView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes the back key and dismisses. Other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ADPopupWindow.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(View mMenuView) {
        ad_image = mMenuView.findViewById(R.id.ad_img);
        ad_cancel = mMenuView.findViewById(R.id.share_cancel);

        // Focusable in touch mode so the root view receives key events for the listener above.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);

    }

    /**
     * Loads the image asynchronously through Glide using the activity passed to the constructor.
     */
    public void setData(String url) {
        Glide.with(context).load(url).into(ad_image);
    }


    private void setListener() {
        ad_image.setOnClickListener(this);
        ad_cancel.setOnClickListener(this);
    }

    /**
     * Both the image and cancel taps reach the same callback, which tells them apart by the view.
     * The popup does not dismiss itself here.
     */
    @Override
    public void onClick(View view) {
        listener.onclick(view);
    }
}
