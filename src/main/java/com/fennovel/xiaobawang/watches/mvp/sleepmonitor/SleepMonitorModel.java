/*
 * Asks the server over the socket layer for one day of sleep-check data for a watch, and reports
 * to the caller through onGetDataFromServerListener.
 */
package com.fennovel.xiaobawang.watches.mvp.sleepmonitor;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.SleepCheckInfoGet;
import com.fennovel.xiaobawang.watches.network.socket.response.SleepCheckInfoGetResult;

public class SleepMonitorModel extends NetworkModel implements getSleepMonitorModel {
    @Override
    public void getSleepMonitorData(String userKey, String terminalId, String queryDate, final onGetDataFromServerListener listener) {

        // The request carries the user key, watch id and date exactly as given.
        SleepCheckInfoGet infoGet = new SleepCheckInfoGet(userKey,terminalId,queryDate);

        SocketRequest request = new SocketRequest(infoGet,new NetworkListener<SleepCheckInfoGetResult>(){

            @Override
            public void onError(VolleyError error) {

                listener.error();
            }

            @Override
            public void onSuccess(SleepCheckInfoGetResult result) {

                // A reply counts as success only with code 0 and at least one result entry.
                // Anything else goes to the same error() as a network failure, so the listener
                // cannot tell the two apart.
                if (result.code == 0 && result.result != null && result.result.size() > 0) {
                    listener.success(result);
                } else {
                    listener.error();
                }
            }
        });

        loadDataFromServer(request);

    }
}
