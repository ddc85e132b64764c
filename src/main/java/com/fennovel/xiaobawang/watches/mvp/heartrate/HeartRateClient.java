/*
 * Runs one remote heart-rate measurement over a raw socket and exposes it as an RxJava Observable.
 * The constructor serializes two JSON payloads once: the start request and a keep-alive. On
 * subscription, queryHeartRate opens a socket to the address in the server config file, sends the
 * start request, and then blocks reading replies. Meanwhile a one-second timer sends the
 * keep-alive and counts down a timeout. The first reply with a final state closes the socket and
 * emits one value; the timer closing the socket, or the server dropping it, ends the read loop
 * with an error.
 */
package com.fennovel.xiaobawang.watches.mvp.heartrate;

import android.accounts.NetworkErrorException;

import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.SocketAddressSwitcher;
import com.android.volley.socket.SocketStack;
import com.google.gson.Gson;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.socket.request.HeartParams;
import com.fennovel.xiaobawang.watches.network.socket.request.HeartRateActiveParams;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateActiveResult;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;

import common.utils.GsonFactory;
import common.utils.MyLogger;
import common.utils.NetUtil;
import common.utils.ThreadTransformer;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/*
 * 远程查询心率类
 */

public class HeartRateClient {

    private final Gson gson = GsonFactory.newInstance();
    /**
     * Set by initSocket and cleared to null by closeSocket; both the read loop and the keep-alive
     * sender rely on that null to stop.
     */
    private Socket socket;
    private String heart;
    private String json;

    /**
     * @param userkey    用户秘钥
     * @param userid     用户id
     * @param terminalid 终端id
     */
    public HeartRateClient(String userkey, String userid, String terminalid) {
        json = gson.toJson(new HeartRateActiveParams(userkey, userid, terminalid));
        heart = gson.toJson(new HeartParams(userkey, userid));
    }

    public Observable<HeartRateQueryResult.Result> queryHeartRate() {
        // Checked before subscribing, so with no network the caller gets an immediate error and no
        // socket is opened.
        if (!NetUtil.checkNet(MyApplication.getInstance())) {
            return Observable.error(new NetworkErrorException("没有可用网络连接"));
        }
        return Observable.create(new Observable.OnSubscribe<HeartRateQueryResult.Result>() {
            // Seconds left. It is volatile because the timer thread decrements it while the
            // reading thread extends it and reads it after the loop.
            private volatile long timeout = 10;//超时时间,秒为单位

            @Override
            public void call(Subscriber<? super HeartRateQueryResult.Result> subscriber) {
                if (!initSocket()) {
                    subscriber.onError(new NetworkErrorException("创建socket失败"));
                    return;
                }
                sendParams(json);
                // Adding the timer to the subscriber ties its lifetime to this subscription, so
                // unsubscribing also stops it.
                subscriber.add(
                        Observable.interval(1, TimeUnit.SECONDS)
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        // Starting at 10, the ticks bring it to 9, 8 and on down
                                        // to 0, and the eleventh tick makes it -1. So with no
                                        // state 2 reply, the socket closes about 11 seconds after
                                        // sending. aLong counts from 0, so keep-alives go out on
                                        // ticks 0, 10 and 20, that is after 1, 11 and 21 seconds.
                                        if (--timeout < 0) {
                                            closeSocket();
                                        } else if (aLong % 10 == 0) {
                                            sendParams(heart);
                                        }
                                    }
                                })
                );
                String data;
                // Ends when receiveData returns null, which happens when the socket is already
                // null or receiving fails, as after the timer closes the socket.
                while ((data = receiveData()) != null) {
                    HeartRateActiveResult result = gson.fromJson(data, HeartRateActiveResult.class);
                    // Replies with a nonzero code, or with a state other than 0 to 3, are skipped
                    // and reading goes on.
                    if (result.code == 0) {
                        switch (result.result.state) {
                            case 2:
                                // State 2 keeps the wait going: each such reply grants 90 more
                                // seconds, so 3 left plus 90 gives 93.
                                timeout += 90;
                                break;
                            case 0:
                            case 1:
                                closeSocket();
                                subscriber.onNext(result.result.content);
                                subscriber.onCompleted();
                                return;
                            case 3:
                                closeSocket();
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                                return;
                        }
                    }
                }
                //超时
                if (timeout < 0) {
                    subscriber.onError(new NetworkErrorException("超时"));
                } else {//连接中断
                    // Here the loop ended while time remained, so the connection was dropped or a
                    // read failed; the socket may still be set, so it is closed before reporting.
                    closeSocket();
                    subscriber.onError(new NetworkErrorException("连接中断"));
                }
            }
        }).compose(new ThreadTransformer<>());
    }

    /**
     * 建立socket连接
     */
    private boolean initSocket() {
        // Any failure, from reading the config file to connecting, is printed and reported as
        // false.
        try {
            //读取ip和端口
            SocketAddressSwitcher addressSwitcher =
                    new SocketAddressSwitcher(MyApplication.getInstance().getFilesDir() + "/server_config");
            ServerAddress address = addressSwitcher.getServerAddress();

            socket = new Socket(address.ip, address.port);
            socket.setKeepAlive(true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭socket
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
                // Cleared in finally so that a failed close still leaves the client marked as
                // disconnected.
                socket = null;
            }
        }
    }

    /**
     * Returns null when there is no socket or receiving throws; that null is the read loop's stop
     * signal.
     */
    private String receiveData() {
        String data = null;
        if (socket != null) {
            try {
                byte[] bytes = SocketStack.receive(socket);
                data = new String(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyLogger.jLog().i(data);
        }
        return data;
    }

    /**
     * Sends nothing once the socket is null, so a keep-alive tick after closing has no effect;
     * send errors are only printed.
     */
    private void sendParams(String params) {
        MyLogger.jLog().i(params);
        if (socket != null) {
            try {
                SocketStack.send(socket, params.getBytes("UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
