/*
 * Callback set for heart-rate model requests: one success method per request kind, plus error,
 * which gets the server's code and text, or -1 when the request itself failed.
 */
package com.fennovel.xiaobawang.watches.mvp.heartrate;

import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateModeQueryResult;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;

import java.util.List;

public interface IHeartRateHandler {

    void getHeartRateSttingsSuccess(HeartRateModeQueryResult.Result result);

    //设置心率配置成功
    void setHeartRateSttingsSuccess();

    void queryHeartRateSuccess(List<HeartRateQueryResult.Result> list);

    void error(int errorCode, String error);
}
