/*
 * Full-screen popup that shows four result values, a number, a distance in Km, a pace and a time,
 * and forwards taps on its finish and back images to a callback. The constructor inflates the
 * layout, binds views and listeners, then sets size, focus and animation. setData fills the four
 * text fields. Nothing in this class dismisses the popup, so closing is left to the callback's
 * owner.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.seldeno.mls.R;

public class ChallengResultPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;

    private RelativeLayout empty_layout;

    private CustomFontTextView numberTextView;

    private CustomFontTextView distanceTextView;
    private CustomFontTextView paceTextView;
    private CustomFontTextView durationTextView;


    private ImageView imageView;
    private ImageView continueImageView;
    private ImageView finishImageView;

    private ImageView topView;

    private CallBackPostDetailListener listener;

    public ChallengResultPopupWindow(Activity context, final CallBackPostDetailListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.dialog_challenge_result, null);

        initView(mMenuView);
        setListener();

        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(null);

        // Touches that no child handles are consumed here, so taps on empty areas of the popup do
        // nothing.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }

        });

        // Returns false for every key, so the back key is not handled here.
        mMenuView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });
    }

    private void initView(View mMenuView) {
        numberTextView = mMenuView.findViewById(R.id.tv_hascomplete);
        distanceTextView = mMenuView.findViewById(R.id.tv_distance);
        paceTextView = mMenuView.findViewById(R.id.tv_pace);
        durationTextView = mMenuView.findViewById(R.id.cost_time);

        finishImageView = mMenuView.findViewById(R.id.finish_image);
        imageView = mMenuView.findViewById(R.id.iv_km3_4success);
        topView = mMenuView.findViewById(R.id.title_back_img);


        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);
    }


    /**
     * Only the finish and back images are clickable. Both go to the same callback.
     */
    private void setListener() {
        finishImageView.setOnClickListener(this);
        topView.setOnClickListener(this);
    }

    /**
     * Only the distance gets a suffix: 3.20 becomes 3.20Km. The other values are shown as given.
     */
    public void setData(String num, String dis, String pace, String time) {
        numberTextView.setText(num);
        distanceTextView.setText(dis + "Km");
        paceTextView.setText(pace);
        durationTextView.setText(time);
    }

    /**
     * Forwards the tapped view unchanged. The receiver tells the finish and back images apart.
     */
    @Override
    public void onClick(View view) {
        listener.onclick(view);
    }

}
