/*
 * Heart-rate server operations: read and update a terminal's measuring settings and fetch readings
 * for a date, each reporting through an IHeartRateHandler instead of a return value.
 */
package com.fennovel.xiaobawang.watches.mvp.heartrate;

import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateModeQueryResult;

public interface IHeartRateModel {

    void getHeartRateSettings(String userKey, String terminalId, IHeartRateHandler handler);

    void updateHeartRateSettings(String userKey, String terminalId, HeartRateModeQueryResult.Result result, IHeartRateHandler handler);

    void queryHeartRate(String userKey, String terminalId, String date, IHeartRateHandler handler);

}
