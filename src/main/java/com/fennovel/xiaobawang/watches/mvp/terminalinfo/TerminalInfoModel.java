/*
 * Reads and writes a watch's terminal profile through socket requests built on NetworkModel. A
 * response with code 0 becomes a success callback on the TerminalInfoHandler. A non-zero code
 * becomes a failure carrying the code and desc, and a transport error becomes a failure with an
 * empty message.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalinfo;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryUserTerminalInfoParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateUserTerminalInfoParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;

public class TerminalInfoModel extends NetworkModel implements ITerminalInfoModel {

    @Override
    public void getTerminalInfo(String userKey, String imei, final TerminalInfoHandler handler) {
        QueryUserTerminalInfoParams params = new QueryUserTerminalInfoParams(userKey, imei);
        loadDataFromServer(new SocketRequest(params, new NetworkListener<QueryUserTerminalInfoResult>() {
            @Override
            public void onSuccess(QueryUserTerminalInfoResult response) {
                if(response.code==0) {
                    // Only the first entry of the result list is passed on.
                    handler.getTerminalInfoSuccess(response.result.get(0));
                }else{
                    // The message is the fixed prefix, then the code, a dash and desc; code 3 with
                    // desc timeout gives 获取失败:3-timeout.
                    handler.getTerminalInfoFailed("获取失败:"+response.code+"-"+response.desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The empty string marks a transport error rather than a server reply.
                handler.getTerminalInfoFailed("");
            }
        }));
    }

    @Override
    public void setTerminalInfo(String userKey, String imei, QueryUserTerminalInfoResult.Data mInfo, final TerminalInfoHandler handler) {
        // Every profile field is copied into the update parameters, so the full record is sent on
        // each call.
        UpdateUserTerminalInfoParams params = new UpdateUserTerminalInfoParams(userKey, imei, mInfo.birthday, mInfo.grade, mInfo.mobile, mInfo.name,
                mInfo.relation, mInfo.height, mInfo.weight, mInfo.gender, mInfo.mobile2, mInfo.mobiletype, mInfo.areacode, mInfo.areacode2);

        loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult response) {
                if(response.code==0){
                    handler.setTerminalInfoSuccess();
                }else{
                    handler.setTerminalInfoFailed("设置失败:"+response.code+"-"+response.desc);
                }
            }

            @Override
            public void onError(VolleyError error) {
                handler.setTerminalInfoFailed("");
            }
        }));
    }
}
