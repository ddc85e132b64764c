/*
 * Fetches step data for one terminal over the socket client. getPedometerCount sends a total-count
 * query and handles the reply on the calling thread. getDaylistStepCount builds a seven-day query
 * and hands it to loadDataFromServer with a listener. Both pass only code 0 results to the
 * PedometerHandler, and failures never reach it.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

import com.android.volley.VolleyError;
import com.android.volley.NetworkResponse;
import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.Parser;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryStepCountParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryStepDayListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepCountResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepDayListResult;

import common.utils.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PedometerCountModel extends NetworkModel implements IPedometerCountModel {
    /**
     * Built once per model from the application context, and used only by the blocking
     * getPedometerCount path.
     */
    private final SocketNetwork socketNetwork;

    QueryStepDayListResult daylist;
    private final AppDefault appDefault = new AppDefault();

    public PedometerCountModel() {
        socketNetwork = SocketClient.initSocketNetwork(MyApplication.getInstance());
    }

    @Override
    public void getPedometerCount(final String terminalId, final PedometerHandler handler) {
        // With no network connection the method returns and the handler hears nothing.
        if (NetUtil.checkNet(MyApplication.getInstance())) {
            QueryStepCountParams queryStepCountParams = new QueryStepCountParams(appDefault.getUserkey(), terminalId);
            try {
                SocketRequest<?> request = new SocketRequest<>(queryStepCountParams, null);
                // The response is the return value of performRequest, so parsing and the handler
                // call happen on the calling thread before this method returns.
                NetworkResponse response = socketNetwork.performRequest(request);
                QueryStepCountResult socketQueryStepCountResult = Parser.parse(response, QueryStepCountResult.class);
                if (socketQueryStepCountResult.code == 0) {
                    handler.onGetStepCountSuccess(terminalId, socketQueryStepCountResult.result.stepcount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getDaylistStepCount(final String terminalid, final PedometerHandler handler) {
        final TerminalDefault terminalDefault = new TerminalDefault(terminalid);
        StringBuilder stringBuilder = new StringBuilder();

        // The range runs from six days before now at 00:00:00 to today at 23:59:59, so it covers
        // seven calendar days, today included.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        stringBuilder.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 6)));
        stringBuilder.append(" 00:00:00");
        final String beginTime = stringBuilder.toString();
        stringBuilder.setLength(0);
        stringBuilder.append(today);
        stringBuilder.append(" 23:59:59");
        final String endTime = stringBuilder.toString();
        QueryStepDayListParams queryStepDayListParams = new QueryStepDayListParams(appDefault.getUserkey(), terminalid, beginTime, endTime);
        loadDataFromServer(new SocketRequest<>(queryStepDayListParams, new NetworkListener<QueryStepDayListResult>() {
            @Override
            public void onSuccess(QueryStepDayListResult result) {
                if (result.code == 0) {
                    daylist = result;
                    // Stores the day list in this terminal's TerminalDefault before the handler
                    // call.
                    terminalDefault.setStepDayList(result.result);
                    handler.onGetDayListStepSuccess(terminalid, result);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        }));
    }

}
