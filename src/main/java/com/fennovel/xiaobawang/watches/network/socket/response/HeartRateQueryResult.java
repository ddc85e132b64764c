/*
 * List of heart-rate readings, each with a type, a date-time, a time and a rate, all as strings;
 * parse the rate before doing arithmetic.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 查询心率数据列表
 */
public class HeartRateQueryResult extends BasicResult {

    public List<Result> result;

    public static class Result{
        public String type;
        public String datetime;
        public String time;
        public String heartrate;
    }
}
