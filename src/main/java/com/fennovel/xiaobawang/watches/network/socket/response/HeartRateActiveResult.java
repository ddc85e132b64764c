/*
 * Pushed heart-rate reply; state starts at -1 until set, and content reuses
 * HeartRateQueryResult.Result for a single reading.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 心率主推
 */
public class HeartRateActiveResult extends BasicResult {

    public Result result;

    public static class Result{
        public int state = -1;
        public HeartRateQueryResult.Result content;
    }
}
