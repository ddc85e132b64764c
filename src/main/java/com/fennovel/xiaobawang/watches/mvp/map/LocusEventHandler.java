/*
 * Callback contract for a track request: the list of track points, or a failure.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

import java.util.List;

public interface LocusEventHandler {

    void onLocusError();

    void onLocusSuccess(List<LocusResult.Data> locusData);

}
