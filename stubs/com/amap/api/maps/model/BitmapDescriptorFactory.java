// Stand-in for the AMap SDK's BitmapDescriptorFactory: makes a BitmapDescriptor from a drawable resource.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
