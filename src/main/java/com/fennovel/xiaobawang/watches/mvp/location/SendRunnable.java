/*
 * Runs one socket session. It connects to an address read from a config file, sends the command
 * and starts a ReceiveRunnable on the same socket. It then ticks once a second on the shared
 * countdown, sending heartbeats, until the countdown runs out. Finally it marks the close as its
 * own and closes the socket, which unblocks the reader's pending read.
 */
package com.fennovel.xiaobawang.watches.mvp.location;

import android.os.SystemClock;

import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.SocketAddressSwitcher;
import com.android.volley.socket.SocketStack;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

import common.utils.MyLogger;
import common.utils.NetUtil;

import java.io.IOException;
import java.net.Socket;

/**
 * 发送命令Runnable
 */

public class SendRunnable implements Runnable {
    private Socket socket;
    private String params;
    private String heart;
    private LocationCallBack callback;

    public SendRunnable(String params, LocationCallBack callback, String heart) {
        this.callback = callback;
        this.params = params;
        this.heart = heart;
    }

    @Override
    public void run() {
        // Without a socket no reader is started, so code 1 is the only callback this request gets.
        if (!this.initSocket()) {
            this.callBack(1, null);
            return;
        }
        //发送命令
        this.sendParams(this.params);

        // 启动接收主线程
        ReceiveRunnable receiveRunnable = new ReceiveRunnable(this.socket, this.callback);
        NetUtil.execute(receiveRunnable);

        //休眠等待
        int t = 0;
        // Each pass uses one tick, so the default 10 gives about ten seconds, and invalidate ends
        // the loop within a second.
        while (!this.callback.checkTimeout()) {
            //睡眠一秒
            SystemClock.sleep(1 * 1000);
            // t counts whole seconds, so heartbeats go out at 25, 50, 75 seconds and so on.
            if (++t % 25 == 0) {
                //25秒发送heart_beat
                this.sendParams(this.heart);
            }
        }
        //通知接收线程关闭连接
        this.callback.closeSocketBySelf = true;
        // The flag is set before the close, so the reader sees it when its read fails.
        this.closeSocket();
    }

    private void callBack(int status, LocationResult.Data content) {
        if (this.callback != null) {
            this.callback.onReceiveLocation(status, content);
        }
    }

    /**
     * 与服务器建立连接
     *
     * @return true = 成功
     */
    private boolean initSocket() {
        try {
            String configPath = MyApplication.getInstance().getFilesDir() + "/server_config";
            ServerAddress serverAddress= new SocketAddressSwitcher(configPath).getServerAddress();
            this.socket = new Socket(serverAddress.ip, serverAddress.port);
            this.socket.setKeepAlive(true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 关闭连接
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                if (!socket.isClosed()) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }

    }

    /**
     * 发送命令
     *
     * @param params 命令内容
     */
    private void sendParams(String params) {
        MyLogger.jLog().i(params);
        try {
            // A failed send zeroes the countdown, so the loop in run stops at its next tick.
            SocketStack.send(this.socket, params.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();

            //设置为关闭状态
            this.callback.invalidate();
        }
    }

}
