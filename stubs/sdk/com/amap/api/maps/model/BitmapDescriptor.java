// Stand-in for the AMap map SDK's BitmapDescriptor: a marker image, given as a bitmap or as a drawable
// resource that is read (and drawn into a bitmap) the first time it is needed.
package com.amap.api.maps.model;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && resId != 0) {
            Drawable drawable = ActivityThread.currentApplication().getResources().getDrawable(resId, null);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 32;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 32;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
            }
        }
        return bitmap;
    }
}
