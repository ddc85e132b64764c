/*
 * Requests a terminal's track points between a start and an end time with a range value, sending
 * the user key read when the model is built. The result comes back asynchronously to a
 * LocusEventHandler.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.LocusParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

public class LocusModel extends NetworkModel implements ILocusModel {
    private final String userkey = new AppDefault().getUserkey();

    @Override
    public void locus(String terminalid, String startTime, String endTime, int range, final LocusEventHandler handler) {
        LocusParams params = new LocusParams(userkey, terminalid, startTime, endTime, range);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LocusResult>() {

            @Override
            public void onError(VolleyError error) {
                handler.onLocusError();
            }

            @Override
            public void onSuccess(LocusResult response) {
                // Any code other than 0 counts as an error; a code-0 list is passed on unfiltered,
                // so it may be empty and callers check its size themselves.
                if (response.code == 0) {
                    handler.onLocusSuccess(response.result);
                } else {
                    handler.onLocusError();
                }
            }
        }));
    }

}
