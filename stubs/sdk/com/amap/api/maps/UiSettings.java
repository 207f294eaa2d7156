// Stand-in for the AMap map SDK's UiSettings: the map's control settings; MapView shows +/- zoom buttons
// while zoom controls are enabled.
package com.amap.api.maps;

public final class UiSettings {
    private final Runnable changed;
    private boolean zoomControlsEnabled = true;
    private int logoPosition;

    UiSettings(Runnable changed) {
        this.changed = changed;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        changed.run();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public int getLogoPosition() {
        return logoPosition;
    }
}
