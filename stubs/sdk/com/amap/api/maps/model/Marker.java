// Stand-in for the AMap map SDK's Marker: a marker added to an AMap; changes redraw the map.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final Runnable redraw;
    private LatLng position;
    private boolean visible = true;

    public Marker(MarkerOptions options, Runnable redraw) {
        this.options = options;
        this.redraw = redraw;
        this.position = options.getPosition();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redraw.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
