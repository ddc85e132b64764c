// Stand-in for the AMap SDK's BitmapDescriptor: names the drawable a map marker or overlay shows.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
