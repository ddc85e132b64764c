/*
 * Callback from the sleep model: a usable result, or any failure.
 */
package com.fennovel.xiaobawang.watches.mvp.sleepmonitor;

import com.fennovel.xiaobawang.watches.network.socket.response.SleepCheckInfoGetResult;

public interface onGetDataFromServerListener {

    void error();

    void success(SleepCheckInfoGetResult result);

}
