// Stand-in for the AMap location SDK's AMapLocation: a phone location plus the outcome of the request.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private final AMapLocException exception;

    AMapLocation(Location location) {
        super(location);
        exception = new AMapLocException(0, null);
    }

    AMapLocation(String provider, AMapLocException exception) {
        super(provider);
        this.exception = exception;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    /**
     * No address lookup is available here, so the city is unknown.
     */
    public String getCity() {
        return null;
    }
}
