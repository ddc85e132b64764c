/*
 * Callbacks a model invokes with a terminal's fetched total step count or its daily step list.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepDayListResult;

public interface PedometerHandler {
    void onGetStepCountSuccess(String terminalId, int value);
    void onGetDayListStepSuccess(String terminalId, QueryStepDayListResult result);

}
