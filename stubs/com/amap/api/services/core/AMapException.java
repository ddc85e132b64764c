// Stand-in for the AMap search SDK's AMapException: a failed geocode or route search.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
