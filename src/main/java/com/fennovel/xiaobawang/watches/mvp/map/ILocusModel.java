/*
 * Requests a device's locus over a date range through a LocusEventHandler.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

public interface ILocusModel {
    void locus(String deviceId, String dateFrom, String dateTo, int nextCount, LocusEventHandler handler);
    void onStop();

}
