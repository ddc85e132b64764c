/*
 * Heart-rate mode reply: a mode, begin and end times and an open setting, all kept as text.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 查询心率模式
 */
public class HeartRateModeQueryResult extends BasicResult {

    public Result result;

    public static class Result{
        public String mode;
        public String btime;
        public String etime;
        public String heartrateopen;
    }
}
