/*
 * Shows a full-screen share panel with seven clickable views: weibo, qq, weixin, pengyouquan,
 * copy, qrcode and cancel. Every tap is passed unchanged to CallBackPostDetailListener, which
 * tells them apart by the view. The popup does not close itself when an item is tapped. Touches
 * above the panel and the back key close it.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.seldeno.mls.R;

public class ShareAboutGroupPopupWindow extends PopupWindow implements
        View.OnClickListener {

    private LinearLayout share_weibo;

    private LinearLayout share_qq;

    private LinearLayout share_weixin;

    private LinearLayout share_pengyouquan;

    private LinearLayout share_copy;

    private LinearLayout share_qrcode;

    private ImageView share_cancel;

    private RelativeLayout empty_layout;

    private View mMenuView;

    /**
     * Receives every item tap, including cancel; closing the popup on those taps is left to this
     * listener.
     */
    private CallBackPostDetailListener listener;

    public ShareAboutGroupPopupWindow(Activity context,
            CallBackPostDetailListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout keeps only its own attributes until
        // setContentView attaches it.
        mMenuView = inflater.inflate(R.layout.dialog_share_aboutgroup, null);
        initView(mMenuView);
        // Runs after initView, because it registers clicks on the views initView looks up.
        setListener();
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Tells inside from outside by the finger-up y against the top of pop_layout_share;
            // for example, with the panel top at 600 px a lift at y=200 dismisses. Returning true
            // consumes the touch on the root view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout_share)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Back closes the popup and is consumed; every other key passes through with false.
        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    isBack = true;
                } else {
                    isBack = false;
                }
                return isBack;
            }
        });
    }

    private void initView(View mMenuView) {
        share_weibo = (LinearLayout) mMenuView.findViewById(R.id.share_weibo);
        share_qq = (LinearLayout) mMenuView.findViewById(R.id.share_qq);
        share_weixin = (LinearLayout) mMenuView.findViewById(R.id.share_weixin);
        share_pengyouquan = (LinearLayout) mMenuView
                .findViewById(R.id.share_pengyouquan);
        share_copy = (LinearLayout) mMenuView.findViewById(R.id.share_copy);
        share_qrcode = (LinearLayout) mMenuView
                .findViewById(R.id.share_qrcode);
        share_cancel = (ImageView) mMenuView.findViewById(R.id.share_cancel);
        empty_layout = (RelativeLayout) mMenuView
                .findViewById(R.id.empty_layout);
        // Without these the root view would not take focus, and the key listener set in the
        // constructor would get no back presses.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);
    }

    /**
     * All seven views share this class as their click listener, so onClick handles each of them.
     */
    private void setListener() {
        share_weibo.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_weixin.setOnClickListener(this);
        share_pengyouquan.setOnClickListener(this);
        share_copy.setOnClickListener(this);
        share_cancel.setOnClickListener(this);
        share_qrcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Forwards the tapped view as it is; the callback matches its id to pick the share target.
        listener.onclick(view);
    }
}
