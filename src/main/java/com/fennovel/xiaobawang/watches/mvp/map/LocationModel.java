/*
 * Fetches a watch terminal's latest location record from the server, either blocking on the
 * caller's thread or asynchronously through a LocationEventHandler. Both paths build the same
 * request from the stored user key and the terminal id, and both keep only the first record of a
 * response whose code is 0.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import com.android.volley.VolleyError;
import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.Parser;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.LocationParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

import common.utils.NetUtil;

public class LocationModel extends NetworkModel implements ILocationModel {

    /**
     * Read once when the model is built, so a key saved later is not picked up by this instance.
     */
    private final String userkey = new AppDefault().getUserkey();
    private final SocketNetwork socketNetwork;

    public LocationModel() {
        socketNetwork = SocketClient.initSocketNetwork(MyApplication.getInstance());
    }

    @Override
    public LocationResult.Data location(String terminalId) {
        if (NetUtil.checkNet(MyApplication.getInstance())) {
            LocationParams params = new LocationParams(userkey, terminalId);
            try {
                // performRequest blocks the calling thread until the response is parsed;
                // MapPresenter calls this only from its timer and io-scheduler threads.
                LocationResult result = Parser.parse(socketNetwork.performRequest(new SocketRequest<>(params, null)), LocationResult.class);
                if (result.code == 0) {
                    // A code-0 answer with an empty list also ends in null, so callers cannot tell
                    // an empty answer from a network or parse failure.
                    if (result.result.size() != 0) {
                        return result.result.get(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void locationSync(String termainlid, final LocationEventHandler handler) {
        LocationParams params = new LocationParams(userkey, termainlid);
        // Hands the request to the inherited loadDataFromServer, and the listener turns the
        // outcome into handler calls; unlike location(), this path has no network check of its
        // own.
        loadDataFromServer(new SocketRequest(params, new NetworkListener<LocationResult>() {

            @Override
            public void onError(VolleyError error) {
                handler.onLocationError();
            }

            @Override
            public void onSuccess(LocationResult response) {
                if (response.code == 0 && response.result.size() != 0) {
                    handler.onLocationSyncSuccess(response.result.get(0));
                } else {
                    handler.onLocationError();
                }
            }
        }));
    }

}
