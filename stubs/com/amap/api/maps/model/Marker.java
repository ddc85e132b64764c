// Stand-in for the AMap SDK's Marker: a point placed on the map, keeping what it is set to.
package com.amap.api.maps.model;

public final class Marker {
    private LatLng position;
    private boolean visible = true;
    private float rotateAngle;
    final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }
}
