// Stand-in for the AMap map SDK's CameraUpdate: a camera move, worked out against the current camera
// and the map view's size when AMap applies it.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
