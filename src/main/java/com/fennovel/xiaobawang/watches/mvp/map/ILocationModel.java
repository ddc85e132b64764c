/*
 * Contract for getting a location by pass, directly or through a LocationEventHandler.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

public interface ILocationModel {
    LocationResult.Data location(String pass);
    void locationSync(String pass, LocationEventHandler handler);
    void onStop();
}
