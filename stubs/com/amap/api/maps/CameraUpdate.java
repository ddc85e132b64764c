// Stand-in for the AMap SDK's CameraUpdate: one change to the map camera (target, zoom, tilt or a box to show).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final float tilt;
    final LatLngBounds bounds;
    final int padding;

    /**
     * A null target or bounds, or a NaN zoom or tilt, leaves that part of the camera as it is.
     */
    CameraUpdate(LatLng target, float zoom, float tilt, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bounds = bounds;
        this.padding = padding;
    }
}
