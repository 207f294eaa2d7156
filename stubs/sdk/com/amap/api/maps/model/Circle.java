// Stand-in for the AMap map SDK's Circle: a circle added to an AMap; a new fill colour redraws the map.
package com.amap.api.maps.model;

public final class Circle {
    private final CircleOptions options;
    private final Runnable redraw;
    private int fillColor;

    public Circle(CircleOptions options, Runnable redraw) {
        this.options = options;
        this.redraw = redraw;
        this.fillColor = options.getFillColor();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        redraw.run();
    }

    public int getFillColor() {
        return fillColor;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public CircleOptions getOptions() {
        return options;
    }
}
