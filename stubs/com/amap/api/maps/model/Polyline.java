// Stand-in for the AMap SDK's Polyline: a line placed on the map.
package com.amap.api.maps.model;

public final class Polyline {
    final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
