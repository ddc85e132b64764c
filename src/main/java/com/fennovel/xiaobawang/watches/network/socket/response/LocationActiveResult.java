/*
 * Pushed location reply; state starts at -1 until set, and content reuses one LocationResult.Data
 * record.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 定位主推
 */
public class LocationActiveResult extends BasicResult {

    public Result result;

    public static class Result{
        public int state = -1;
        public LocationResult.Data content;
    }
}
