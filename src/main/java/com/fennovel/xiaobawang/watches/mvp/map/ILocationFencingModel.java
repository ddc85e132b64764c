/*
 * Contract exposing Observables of address and location changes, with start, reStart and stop
 * controls.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

import rx.Observable;

public interface ILocationFencingModel {
    Observable<LocationResult.Data> addressChange();
    Observable<String> locationChange(String type);
    void start();
    void reStart();
    void stop();
}
