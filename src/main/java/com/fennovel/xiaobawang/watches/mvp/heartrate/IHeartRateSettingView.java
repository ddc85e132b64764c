/*
 * View side of the settings screen: shows loaded settings and signals a successful save or any
 * failure.
 */
package com.fennovel.xiaobawang.watches.mvp.heartrate;

import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateModeQueryResult;

public interface IHeartRateSettingView {
    //更新设置
    void updateSettings(HeartRateModeQueryResult.Result result);

    void success();

    void error();
}
