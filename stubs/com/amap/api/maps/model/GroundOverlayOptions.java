// Stand-in for the AMap SDK's GroundOverlayOptions: an image laid on the map at a place, sized in metres.
package com.amap.api.maps.model;

public final class GroundOverlayOptions {
    float anchorU = 0.5f;
    float anchorV = 0.5f;
    LatLng position;
    float width;
    float height;
    BitmapDescriptor image;

    public GroundOverlayOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public GroundOverlayOptions position(LatLng position, float width, float height) {
        this.position = position;
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }
}
