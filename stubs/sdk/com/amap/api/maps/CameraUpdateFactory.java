// Stand-in for the AMap map SDK's CameraUpdateFactory: camera moves to a point, a zoom level or a box of
// points (fitted into the view with Web Mercator maths, as the real renderer does).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, AMap.clampZoom(zoom));
            }
        };
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, AMap.clampZoom(c.zoom + amount));
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, c.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, AMap.clampZoom(zoom));
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return fit(c, bounds, w, h, padding);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
            final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return fit(c, bounds, width, height, padding);
            }
        };
    }

    // Centre of the box in projected space; the highest zoom at which it fits in width x height less padding.
    private static CameraPosition fit(CameraPosition c, LatLngBounds b, int width, int height, int padding) {
        double x1 = AMap.worldX(b.southwest.longitude, 0), x2 = AMap.worldX(b.northeast.longitude, 0);
        double y1 = AMap.worldY(b.northeast.latitude, 0), y2 = AMap.worldY(b.southwest.latitude, 0);
        LatLng centre = new LatLng(AMap.latitudeOf((y1 + y2) / 2, 0), AMap.longitudeOf((x1 + x2) / 2, 0));
        double availW = width - 2.0 * padding, availH = height - 2.0 * padding;
        if (availW <= 0 || availH <= 0) {
            return new CameraPosition(centre, c.zoom);
        }
        double scale = Math.min(availW / Math.max(x2 - x1, 1e-12), availH / Math.max(y2 - y1, 1e-12));
        return new CameraPosition(centre, AMap.clampZoom((float) (Math.log(scale) / Math.log(2))));
    }
}
