/*
 * Shared state for one location request: a tick countdown read by both socket threads, a state
 * code, and a flag telling the receiver that the sender closed the socket. Subclasses get results
 * through onReceiveLocation.
 */
package com.fennovel.xiaobawang.watches.mvp.location;

import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

public abstract class LocationCallBack {
    private int currentState = -1;
    private int timeout = 10;
    public boolean closeSocketBySelf;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void invalidate() {
        this.timeout = 0;
    }

    public void holdOn() {
        this.timeout += 90;
    }

    public void init() {
        //默认超时
        this.timeout = 10;
        //初始化状态
        this.currentState = -1;
        this.closeSocketBySelf = false;
    }

    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Pre-decrements, so from the default 10 it returns false ten times and true on the eleventh
     * call. After invalidate, the next call returns true.
     */
    public synchronized boolean checkTimeout() {
        return --this.timeout < 0;
    }

    /**
     * 定位结果回调
     *
     * @param code    状态 - 200 定位成功, 101 等待中, 102 定位失败, 1 网络错误, 2 连接已关闭
     * @param content 定位结果
     */
    public abstract void onReceiveLocation(int code, LocationResult.Data content);
}
