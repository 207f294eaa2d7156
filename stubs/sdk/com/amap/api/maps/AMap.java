// Stand-in for the AMap map SDK's AMap: a renderer. It keeps what is added (markers, polylines, circles)
// and the camera position, readable through getters, and draws them onto its MapView with Web Mercator
// projection over a plain background (there are no map tiles).
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final Runnable redraw;
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(final MapView view) {
        this.view = view;
        this.redraw = new Runnable() {
            @Override
            public void run() {
                view.postInvalidate();
            }
        };
        this.uiSettings = new UiSettings(new Runnable() {
            @Override
            public void run() {
                view.showZoomControls(uiSettings.isZoomControlsEnabled());
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera, view.getWidth(), view.getHeight()), true);
    }

    private void setCamera(CameraPosition position, boolean finished) {
        camera = position;
        redraw.run();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, redraw);
        circles.add(circle);
        redraw.run();
        return circle;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    // The picture of the map view as drawn now, handed to the listener on the main thread.
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    // A drag by (dx, dy) pixels moves the point under the finger with it.
    void pan(float dx, float dy, boolean finished) {
        setCamera(new CameraPosition(fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy), camera.zoom),
                finished);
    }

    void click(float x, float y) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    // Circles, then lines, each in zIndex order, then markers on top.
    void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        List<Circle> sortedCircles = new ArrayList<Circle>(circles);
        java.util.Collections.sort(sortedCircles, (a, b) -> Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex()));
        for (Circle circle : sortedCircles) {
            if (circle.getCenter() == null) {
                continue;
            }
            float[] c = toScreen(circle.getCenter());
            double metresPerPixel = metresPerPixel(circle.getCenter().latitude);
            // Only the fill is painted, with no outline, whereas the real map also strokes a
            // circle's edge.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c[0], c[1], (float) Math.min(1e7, circle.getRadius() / metresPerPixel), paint);
        }
        List<Polyline> sortedLines = new ArrayList<Polyline>(polylines);
        java.util.Collections.sort(sortedLines, (a, b) -> Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : sortedLines) {
            PolylineOptions o = line.getOptions();
            paint.setStrokeWidth(o.getWidth());
            List<LatLng> points = o.getPoints();
            for (int i = 1; i < points.size(); i++) {
                float[] a = toScreen(points.get(i - 1));
                float[] b = toScreen(points.get(i));
                List<Integer> colors = o.getColorValues();
                paint.setShader(null);
                if (o.isUseGradient() && colors.size() > i) {
                    paint.setShader(new LinearGradient(a[0], a[1], b[0], b[1], colors.get(i - 1), colors.get(i),
                            Shader.TileMode.CLAMP));
                } else {
                    paint.setColor(colors.isEmpty() ? o.getColor() : colors.get(Math.min(i - 1, colors.size() - 1)));
                }
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        // Markers are drawn in the order they were added; the real map orders markers by their
        // zIndex.
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(marker.getPosition());
            MarkerOptions o = marker.getOptions();
            Bitmap icon = o.getIcon() == null ? null : o.getIcon().getBitmap();
            if (icon == null) {
                // A marker without an icon gets a plain red dot here, not the SDK's default pin
                // image.
                paint.setColor(0xffe53935);
                canvas.drawCircle(p[0], p[1] - 12, 12, paint);
            } else {
                canvas.drawBitmap(icon, p[0] - o.getAnchorU() * icon.getWidth(),
                        p[1] - o.getAnchorV() * icon.getHeight(), paint);
            }
        }
    }

    // Length in metres of a 100 px bar at the camera's centre, for the scale label.
    int scaleMetres() {
        return (int) Math.round(100 * metresPerPixel(camera.target.latitude));
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180.0) / 360.0 * 256.0 * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256.0 * Math.pow(2, zoom);
    }

    static double longitudeOf(double x, float zoom) {
        return x / (256.0 * Math.pow(2, zoom)) * 360.0 - 180.0;
    }

    static double latitudeOf(double y, float zoom) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / (256.0 * Math.pow(2, zoom))))));
    }

    private double metresPerPixel(double latitude) {
        return 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, camera.zoom);
    }

    private float[] toScreen(LatLng p) {
        float z = camera.zoom;
        return new float[]{
                (float) (view.getWidth() / 2.0 + worldX(p.longitude, z) - worldX(camera.target.longitude, z)),
                (float) (view.getHeight() / 2.0 + worldY(p.latitude, z) - worldY(camera.target.latitude, z))};
    }

    private LatLng fromScreen(float x, float y) {
        float z = camera.zoom;
        return new LatLng(latitudeOf(worldY(camera.target.latitude, z) + y - view.getHeight() / 2.0, z),
                longitudeOf(worldX(camera.target.longitude, z) + x - view.getWidth() / 2.0, z));
    }
}
