/*
 * Callback for AMap geocoding: reverse-geocode and forward-geocode results, each with its result
 * code.
 */
package com.fennovel.xiaobawang.watches.mvp.geocode;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;

public interface GeocodeEventHandler {

    void onRegeocodeAMap(int rCode, RegeocodeResult regeocodeResult);

    void onGeocodeAMap(int rCode, GeocodeResult geocodeResult);
}
