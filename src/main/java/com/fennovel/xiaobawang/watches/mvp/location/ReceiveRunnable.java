/*
 * Reads JSON replies from the socket that SendRunnable opened and maps each reply's state to a
 * callback code. It stops when a final state arrives, a read fails or the shared countdown reaches
 * zero. Final results call invalidate, so the sender loop ends and closes the socket.
 */
package com.fennovel.xiaobawang.watches.mvp.location;

import com.android.volley.socket.SocketStack;
import com.google.gson.Gson;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationActiveResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

import common.utils.GsonFactory;

import java.net.Socket;

/**
 * 接收手表数据Runnable
 */
public class ReceiveRunnable implements Runnable {
    private Socket socket;

    private LocationCallBack callBack;

    private Gson gson;

    public ReceiveRunnable(Socket socket, LocationCallBack callBack) {
        this.socket = socket;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        this.gson = GsonFactory.newInstance();

        // The countdown is checked only between reads, so a blocked read is ended by SendRunnable
        // closing the socket.
        while (this.callBack.getTimeout() > 0) {
            String jsonStr = this.receiveData();
            if (jsonStr == null) {
                // SendRunnable sets this flag just before it closes the socket, so a read failure
                // after that is reported as code 2 rather than as a network error.
                if (this.callBack.closeSocketBySelf) {
                    //通知连接关闭
                    this.callBack.onReceiveLocation(2, null);
                } else {
                    //非正常结束, 网络错误
                    this.callBack.onReceiveLocation(1, null);
                    this.callBack.invalidate();
                }
                break;
            }
            LocationActiveResult locationActiveResult = this.gson.fromJson(jsonStr, LocationActiveResult.class);
            if (locationActiveResult.code != 0) {
                //忽略, 继续等待
                continue;
            }
            int state = locationActiveResult.result.state;
            //当前状态回调
            if (state == 0 || state == 1) {
                this.callBack(200, locationActiveResult.result.content, true);
                return;
            }
            if (state == 2) {
                //继续等待
                this.callBack(101, locationActiveResult.result.content, false);
                continue;
            }
            if (state == 3 || state == 4 || state == 5) {
                //无法定位
                this.callBack(102, null, true);
                return;
            }
        }
    }

    private void callBack(int status, LocationResult.Data content, boolean closeSocket) {
        if (closeSocket) {
            callBack.invalidate();
        }
        callBack.onReceiveLocation(status, content);
    }

    private String receiveData() {
        String jsonStr = null;
        try {
            byte[] result = SocketStack.receive(this.socket);
            jsonStr = new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adds a missing brace at either end, so a payload such as "code":0 becomes {"code":0}. A
        // failed read stays null.
        if (jsonStr != null && !jsonStr.startsWith("{")) {
            jsonStr = "{" + jsonStr;
        }
        if (jsonStr != null && !jsonStr.endsWith("}")) {
            jsonStr += "}";
        }

        return jsonStr;
    }

}
