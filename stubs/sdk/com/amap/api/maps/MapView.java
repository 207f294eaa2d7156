// Stand-in for the AMap map SDK's MapView: a plain FrameLayout that draws its AMap's overlays (see AMap),
// a scale label at the logo position, and +/- zoom buttons while zoom controls are enabled; a tap
// reports the tapped point to the map-click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
    private final AMap map;
    private final LinearLayout zoomControls;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused;
    private float lastX, lastY, downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
        setClickable(true);
        map = new AMap(this);
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "−", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.DKGRAY);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_zoom")) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(
                    savedInstanceState.getDouble("amap_latitude"), savedInstanceState.getDouble("amap_longitude")),
                    savedInstanceState.getFloat("amap_zoom")));
        }
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    // Like the real map, nothing is rendered while paused.
    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        paused = true;
        map.getMarkers().clear();
        map.getPolylines().clear();
        map.getCircles().clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap_latitude", map.getCameraPosition().target.latitude);
        outState.putDouble("amap_longitude", map.getCameraPosition().target.longitude);
        outState.putFloat("amap_zoom", map.getCameraPosition().zoom);
    }

    void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused) {
            return;
        }
        map.draw(canvas);
        int metres = map.scaleMetres();
        String label = metres >= 1000 ? (metres / 1000) + " km" : metres + " m";
        float x = map.getUiSettings().getLogoPosition() == 2 ? getWidth() - textPaint.measureText(label) - 16
                : map.getUiSettings().getLogoPosition() == 1 ? (getWidth() - textPaint.measureText(label)) / 2 : 16;
        canvas.drawText(label, x, getHeight() - 16, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        // Only one-finger drags and taps are handled; the real map also zooms on pinch and double
        // tap, which this view ignores.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                map.pan(event.getX() - lastX, event.getY() - lastY, false);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) < 10) {
                    map.click(event.getX(), event.getY());
                } else {
                    map.pan(event.getX() - lastX, event.getY() - lastY, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private View zoomButton(Context context, String text, final int step) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        button.setMinWidth((int) (36 * getResources().getDisplayMetrics().density));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.moveCamera(CameraUpdateFactory.zoomBy(step));
            }
        });
        return button;
    }
}
