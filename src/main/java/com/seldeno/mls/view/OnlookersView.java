/*
 * Shows up to nine round avatar images in a fixed layout and loads each image URL from a list of
 * OnLookersModel with Glide. Every constructor inflates onlooker_view into this layout and
 * collects the nine image views into an array in order, so setData can reach them by index.
 */
package com.seldeno.mls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldeno.mls.R;
import com.seldeno.mls.run.model.OnLookersModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class OnlookersView extends RelativeLayout {

    private CircleImageView circleImageView1;
    private CircleImageView circleImageView2;
    private CircleImageView circleImageView3;
    private CircleImageView circleImageView4;
    private CircleImageView circleImageView5;
    private CircleImageView circleImageView6;
    private CircleImageView circleImageView7;
    private CircleImageView circleImageView8;
    private CircleImageView circleImageView9;
    private CircleImageView[] circleImageViews;
    private Context mContext;

    public OnlookersView(Context context) {
        super(context);
        mContext = context;
        inflateLayout();
    }

    public OnlookersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateLayout();
    }

    public OnlookersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflated without a parent and then added as the only child, so findViewById below
        // searches inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.onlooker_view, null);
        addView(view);
        circleImageView1 = (CircleImageView) findViewById(R.id.photo_image_1);
        circleImageView2 = (CircleImageView) findViewById(R.id.photo_image_2);
        circleImageView3 = (CircleImageView) findViewById(R.id.photo_image_3);
        circleImageView4 = (CircleImageView) findViewById(R.id.photo_image_4);
        circleImageView5 = (CircleImageView) findViewById(R.id.photo_image_5);
        circleImageView6 = (CircleImageView) findViewById(R.id.photo_image_6);
        circleImageView7 = (CircleImageView) findViewById(R.id.photo_image_7);
        circleImageView8 = (CircleImageView) findViewById(R.id.photo_image_8);
        circleImageView9 = (CircleImageView) findViewById(R.id.photo_image_9);
        // Array order is slot order: index i shows user i.
        circleImageViews = new CircleImageView[] { circleImageView1, circleImageView2, circleImageView3,
                circleImageView4, circleImageView5, circleImageView6, circleImageView7, circleImageView8,
                circleImageView9 };
    }

    public void setData(List<OnLookersModel> users) {
        // Caps the count at nine: a list of 12 fills all nine slots, and a list of 4 fills slots 0
        // to 3.
        int count = (users.size() > 9 ? 9 : users.size());
        for (int i = 0; i < count; i++) {
            // Slots past count are hidden below, so a shorter list does not leave earlier
            // avatars shown.
            circleImageViews[i].setVisibility(VISIBLE);
            // Glide loads each avatar asynchronously into its own slot.
            Glide.with(mContext).load(users.get(i).getImageUrl()).into(circleImageViews[i]);
        }
        // With an empty list count is 0, so this loop hides all nine slots.
        for (int i = count; i < circleImageViews.length; i++) {
            circleImageViews[i].setVisibility(GONE);
        }
    }


}
