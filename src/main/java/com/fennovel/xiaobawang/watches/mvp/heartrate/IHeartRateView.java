/*
 * View side of the heart-rate screen: shows the reading list, one remote-measurement result that
 * can be null, and errors.
 */
package com.fennovel.xiaobawang.watches.mvp.heartrate;

import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;

import java.util.List;

public interface IHeartRateView {

    //更新心率图标
    void updateHeartRate(List<HeartRateQueryResult.Result> result);

    void updateAutoHeartRate(HeartRateQueryResult.Result result);

    void error();
}
