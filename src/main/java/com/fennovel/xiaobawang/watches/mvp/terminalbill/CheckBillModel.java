/*
 * Sends the bill-query requests for one watch. Each method packs its arguments into a socket
 * parameter object, pairs it with a listener typed to the expected response, and hands it to
 * loadDataFromServer from NetworkModel. Results go back through the ICheckBillHandler passed to
 * each call. The onStop that ICheckBillModel declares is not defined here and comes from
 * NetworkModel.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalbill;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.GetCheckBillParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetQuerySIMInfoWayParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SendCheckBillParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateQuerySIMInfoWayParams;
import com.fennovel.xiaobawang.watches.network.socket.response.AllBillResult;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.GetQuerySIMInfoWayResult;

public class CheckBillModel extends NetworkModel implements ICheckBillModel {

    @Override
    public void sendCheckbillCmd(String userKey, String imei, String mnumber, String checkBillNumber, final int traffic, final ICheckBillHandler handler) {
        // traffic is final so the success listener can capture it and echo it to onSendSuccess,
        // which tells the handler which kind of query the server accepted.
        SendCheckBillParams params = new SendCheckBillParams(userKey, imei, mnumber, checkBillNumber, traffic);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult response) {
                handler.onSendSuccess(traffic);
            }

            @Override
            public void onError(VolleyError error) {

            }
        }));

    }

    @Override
    public void getCheckBillResult(String userKey, String imei, String mnumber, final ICheckBillHandler handler) {
        GetCheckBillParams params = new GetCheckBillParams(userKey, imei, mnumber);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<AllBillResult>() {
            @Override
            public void onSuccess(AllBillResult response) {
                // The whole response is passed on without checking its code, so the handler must
                // inspect the code itself.
                handler.onGetSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {

            }
        }));

    }

    @Override
    public void getCheckBillSettings(String userKey, String imei, String mnumber, final ICheckBillHandler handler) {
        GetQuerySIMInfoWayParams params = new GetQuerySIMInfoWayParams(userKey, imei, mnumber);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<GetQuerySIMInfoWayResult>() {
            @Override
            public void onSuccess(GetQuerySIMInfoWayResult response) {
                // As with the bill result, no code check is made before the handler is called.
                handler.getCheckBillSettingsSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {

            }
        }));

    }

    @Override
    public void setCheckBillSettings(String userKey, String imei, String mnumber, String telBillNumber, String trafficBillNumber, String telBillMessage, String trafficBillMessage, final ICheckBillHandler handler) {
        // The four strings map by position onto the interface's hfcxhm, llcxhm, cxyesms and
        // cxlllsms. Changing the order at either end would store numbers and messages in the wrong
        // slots.
        UpdateQuerySIMInfoWayParams params = new UpdateQuerySIMInfoWayParams(userKey, imei, mnumber, telBillNumber, trafficBillNumber, telBillMessage, trafficBillMessage);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult response) {
                // Only code 0 counts as success; any other code ends the call with no handler
                // callback.
                if(response.code==0)
                handler.setCheckBillSettingsSuccess();
            }

            @Override
            public void onError(VolleyError error) {

            }
        }));

    }
}
