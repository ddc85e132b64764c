/*
 * Callback contract for a background location fetch: one call for the first returned record, one
 * for any failure.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

public interface LocationEventHandler {

    void onLocationError();

    void onLocationSyncSuccess(LocationResult.Data data);

}
