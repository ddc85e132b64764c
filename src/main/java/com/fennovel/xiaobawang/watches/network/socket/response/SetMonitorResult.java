/*
 * Reply to setting voice monitoring, carrying one int state that is 0 unless set.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 设置语音监听
 */
public class SetMonitorResult extends BasicResult {

    public Result result;

    public static class Result{
        public int state;
    }
}
