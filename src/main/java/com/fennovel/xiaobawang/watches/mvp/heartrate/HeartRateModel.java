/*
 * Implements the heart-rate model by sending socket requests through the inherited
 * loadDataFromServer and turning the replies into handler calls. Each of the three methods builds
 * a params object from the user key and terminal id. A reply with code 0 goes to the matching
 * success callback, and any other code goes to handler.error with the server's code and
 * description. getHeartRateSettings also stores the returned settings per terminal, and the two
 * settings methods report transport failures to handler.error as -1.
 */
package com.fennovel.xiaobawang.watches.mvp.heartrate;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.HeartRateModeQueryParams;
import com.fennovel.xiaobawang.watches.network.socket.request.HeartRateModeUpdateParams;
import com.fennovel.xiaobawang.watches.network.socket.request.HeartRateQueryParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateModeQueryResult;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;

public class HeartRateModel extends NetworkModel implements IHeartRateModel {

    @Override
    public void getHeartRateSettings(String userKey, final String terminalId, final IHeartRateHandler handler) {
        final HeartRateModeQueryParams params = new HeartRateModeQueryParams(userKey, terminalId);
        loadDataFromServer(new SocketRequest<HeartRateModeQueryResult>(params, new NetworkListener<HeartRateModeQueryResult>() {
            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // -1 marks a transport failure, so callers can tell it apart from the server's own
                // codes.
                handler.error(-1, error.getMessage());
            }

            @Override
            public void onSuccess(HeartRateModeQueryResult data) {
                if (data.code == 0) {
                    // The handler is notified first; then the settings are written to the local
                    // store for this terminalId.
                    handler.getHeartRateSttingsSuccess(data.result);
                    TerminalDefault terminalDefault = new TerminalDefault(terminalId);
                    terminalDefault.setHeartRateSettings(data.result);
                } else {
                    handler.error(data.code, data.desc);
                }
            }
        }));
    }

    @Override
    public void updateHeartRateSettings(String userKey, final String terminalId,
                                        HeartRateModeQueryResult.Result result, final IHeartRateHandler handler) {
        // Only these four fields of the passed Result are sent; its other fields are not used.
        final HeartRateModeUpdateParams params = new HeartRateModeUpdateParams(userKey, terminalId,
                result.btime, result.etime, result.mode, result.heartrateopen);
        loadDataFromServer(new SocketRequest<BasicResult>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                handler.error(-1, error.getMessage());
            }

            @Override
            public void onSuccess(BasicResult data) {
                if (data.code == 0) {
                    handler.setHeartRateSttingsSuccess();
                } else {
                    handler.error(data.code, data.desc);
                }
            }
        }));
    }

    @Override
    public void queryHeartRate(String userKey, String terminalId, String date, final IHeartRateHandler handler) {
        final HeartRateQueryParams params = new HeartRateQueryParams(userKey, terminalId, date);
        loadDataFromServer(new SocketRequest<HeartRateQueryResult>(params, new NetworkListener<HeartRateQueryResult>() {
            @Override
            public void onError(VolleyError error) {
                // A transport error here is only printed; the handler gets no callback, so no view
                // is told.
                error.printStackTrace();
            }

            @Override
            public void onSuccess(HeartRateQueryResult data) {
                if (data.code == 0) {
                    // The reply list goes to the handler unchanged, for the date passed in the
                    // request params.
                    handler.queryHeartRateSuccess(data.result);
                } else {
                    handler.error(data.code, data.desc);
                }
            }
        }));
    }
}
