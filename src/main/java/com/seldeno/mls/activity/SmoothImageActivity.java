/*
 * Glide fetches the picture from the "imageurl" extra in the background and draws it into the
 * layout's image view when it is ready. A click listener on that same view closes the screen.
 */
package com.seldeno.mls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldeno.mls.R;
import com.seldeno.mls.utils.ViewUtil;

/**
 * Shows one picture ("imageurl") over the whole screen; a tap closes it.
 */
public class SmoothImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smooth_image);
        ImageView imageView = ViewUtil.findViewById(this, R.id.image_view);
        Glide.with(this).load(getIntent().getStringExtra("imageurl")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
