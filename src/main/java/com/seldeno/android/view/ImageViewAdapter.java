package com.seldeno.android.view;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageViewAdapter {

    /**
     * Loads the image at url into the view, showing the placeholder until it arrives and when it
     * fails; centerCrop crops it to fill the view, otherwise it is fitted inside.
     */
    public static void adapt(ImageView view, String url, int placeholder, boolean centerCrop) {
        if (centerCrop) {
            Glide.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(view);
        } else {
            Glide.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).fitCenter().into(view);
        }
    }
}
