/*
 * Static entry points that turn a request into two JSON strings, a one-off command and a
 * heartbeat, and run them through a SendRunnable on NetUtil's executor. Both methods differ only
 * in the command parameters, and both return before any reply arrives.
 */
package com.fennovel.xiaobawang.watches.mvp.location;

import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.socket.request.HeartParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LocationActiveParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SyncTimeParams;

import common.utils.GsonFactory;
import common.utils.NetUtil;

/**
 * 定位客户端
 */
public class MyLocationClient {
    private MyLocationClient() {
    }

    /**
     * 开启定位
     *
     * @param callBack 回调
     */
    public static void requestLocation(LocationCallBack callBack, String userId, String userKey, String imei) {
        // Without a network the request never starts, and the callback gets code 1 with null
        // content on the caller's thread.
        if (NetUtil.checkNet(MyApplication.getInstance())) {
            String cmder = GsonFactory.newInstance().toJson(new LocationActiveParams(userId, userKey, imei));
            // The heartbeat carries only the user id and key; SendRunnable resends it every 25
            // seconds while the request stays open.
            String beat = GsonFactory.newInstance().toJson(new HeartParams(userId, userKey));
            SendRunnable sendRunnable = new SendRunnable(cmder, callBack, beat);
            NetUtil.execute(sendRunnable);
        } else {
            callBack.onReceiveLocation(1, null);
        }
    }

    /**
     * 同步设备时间
     *
     * @param callBack 回调
     */
    public static void syncTime(LocationCallBack callBack, String userId, String userKey, String imei) {
        if (NetUtil.checkNet(MyApplication.getInstance())) {
            String cmder = GsonFactory.newInstance().toJson(new SyncTimeParams(userId, userKey, imei));
            String beat = GsonFactory.newInstance().toJson(new HeartParams(userId, userKey));
            SendRunnable sendRunnable = new SendRunnable(cmder, callBack, beat);
            NetUtil.execute(sendRunnable);
        } else {
            callBack.onReceiveLocation(1, null);
        }
    }

}
