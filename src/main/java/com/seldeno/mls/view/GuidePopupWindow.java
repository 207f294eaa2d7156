/*
 * Shows a full-screen, focusable guide overlay inflated from dialog_guide and advances it on taps.
 * Every tap is first handed to the CallBackPostDetailListener. Tapping the first step hides it,
 * reveals the second step and sends a broadcast; tapping the second step hides both and dismisses
 * the overlay.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.seldeno.mls.R;

public class GuidePopupWindow extends PopupWindow implements View.OnClickListener {
    private View mMenuView;
    private CallBackPostDetailListener listener;
    private Activity context;
    private LinearLayout guide_layout_1;
    private LinearLayout guide_layout_2;
    private LinearLayout guide_layout_3;
    private LinearLayout guide_layout_4;
    public GuidePopupWindow(Activity context,CallBackPostDetailListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_guide, null);
        initView(mMenuView);
        // Runs after initView, because it needs the step layouts that initView looks up.
        setListener();
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);
        // Colour value 0 is fully transparent, so nothing is drawn behind the inflated layout.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

    }

    private void initView(View mMenuView){
        guide_layout_1 = (LinearLayout) mMenuView.findViewById(R.id.guide_layout_1);
        guide_layout_2 = (LinearLayout) mMenuView.findViewById(R.id.guide_layout_2);
        guide_layout_3 = (LinearLayout) mMenuView.findViewById(R.id.guide_layout_3);
        guide_layout_4 = (LinearLayout) mMenuView.findViewById(R.id.guide_layout_4);

        // Lets the content view take focus, in touch mode too, so it can receive key events.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);

    }

    private void setListener(){
        // The popup itself is the handler, so taps on these steps arrive in onClick.
        guide_layout_1.setOnClickListener(this);
        guide_layout_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before the step changes, for any tapped view.
        listener.onclick(view);
        switch (view.getId()){
            case R.id.guide_layout_1:
                guide_layout_1.setVisibility(View.GONE);
                guide_layout_2.setVisibility(View.VISIBLE);
                // The broadcast carries action com.seldeno.skipfragment with the int extra flag
                // set to 4 and reaches any receiver registered for that action.
                Intent intent = new Intent();
                intent.setAction("com.seldeno.skipfragment");
                intent.putExtra("flag",4);
                context.sendBroadcast(intent);
                break;
            case R.id.guide_layout_2:
                // Both steps stay hidden after dismissing, so showing this same instance again
                // shows neither step.
                guide_layout_1.setVisibility(View.GONE);
                guide_layout_2.setVisibility(View.GONE);
                dismiss();
                break;
            case R.id.guide_layout_3:

                dismiss();
                break;
        }
    }
}
