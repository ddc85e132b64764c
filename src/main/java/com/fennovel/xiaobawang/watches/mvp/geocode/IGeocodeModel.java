/*
 * Starts a reverse-geocode lookup for a coordinate pair, and has an onStop hook.
 */
package com.fennovel.xiaobawang.watches.mvp.geocode;

public interface IGeocodeModel {

    void regeocodeSearch(double latitude, double longitude);

    void onStop();
}
