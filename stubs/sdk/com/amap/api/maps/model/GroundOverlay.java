// Stand-in for the AMap map SDK's GroundOverlay: the app only declares a field of this type and never
// adds one, so the stand-in has no members.
package com.amap.api.maps.model;

public final class GroundOverlay {
    private GroundOverlay() {
    }
}
