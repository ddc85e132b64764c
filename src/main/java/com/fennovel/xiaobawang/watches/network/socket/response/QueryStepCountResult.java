/*
 * Holds one day's step total as a single int, which is 0 unless set.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 查询一天运动总量
 */
public class QueryStepCountResult extends BasicResult {

    public Data result;

    public static class Data{
        public int stepcount;
    }
}
