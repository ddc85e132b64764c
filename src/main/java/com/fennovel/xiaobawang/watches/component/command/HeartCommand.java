/*
 * Sends one heartbeat over a fresh socket while the app is in the foreground and reports the
 * result with the BaseCommand codes. A matching reply also updates
 * HeartService.lastSendHeartCommandTime, which is the shared state this command writes.
 */
package com.fennovel.xiaobawang.watches.component.command;

import android.os.SystemClock;

import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.SocketStack;
import com.fennovel.xiaobawang.watches.component.HeartService;
import com.fennovel.xiaobawang.watches.component.MyApplication;

import common.utils.MyLogger;
import common.utils.NetUtil;

import java.net.Socket;

public class HeartCommand implements BaseCommand {
    private ServerAddress serverAddress;
    private String params;

    public HeartCommand(ServerAddress serverAddress, String userid, String userkey) {
        this.serverAddress = serverAddress;
        // The heartbeat JSON is built once by string concatenation and sent unchanged on every
        // execute.
        params = "{\"cmd\":\"heartbeat\",\"userid\":\"" + userid + "\",\"userkey\":\"" + userkey + "\"}";
    }

    @Override
    public int execute() {
        MyApplication myApplication = MyApplication.getInstance();
        boolean runningForeground = false;
        // With no application instance the app counts as background, and execute returns 200
        // without sending anything.
        if (myApplication != null) {
            runningForeground = myApplication.isRunningForeground();
        }
        if (runningForeground) {//在前台运行时才会发心跳包
            boolean isNetworkConnected = NetUtil.checkNet(myApplication);
            if (isNetworkConnected) {//网络已连接
                try {
                    Socket socket = SocketStack.initSocket(serverAddress);
                    byte[] responseBytes;
                    try {
                        SocketStack.send(socket, params.getBytes());
                        responseBytes = SocketStack.receive(socket);
                    } finally {
                        // The socket is closed even when send or receive throws.
                        SocketStack.closeSocket(socket);
                    }
                    int code = 0;
                    String heartResponse = new String(responseBytes);
                    MyLogger.jLog().i(heartResponse);
                    // Only this exact reply string counts; any difference in spacing or field
                    // order gives 500.
                    if (("{\"code\":" + code + ",\"desc\":\"\",\"result\":\"OK\"}").equals(heartResponse)) { //heartbeat command response:{"code":0,"desc":"","result":"OK"}
                        // elapsedRealtime is monotonic, so this timestamp is not affected by
                        // wall-clock changes.
                        HeartService.lastSendHeartCommandTime = SystemClock.elapsedRealtime();
                        return 200;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 500;
            } else {
                return 100;
            }
        }
        return 200;
    }

}
