/*
 * Day-by-day step totals, as a list of StepItem under result.daylist.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 查询过去一个月的运动总量
 */

public class QueryStepDayListResult extends BasicResult {

    public Data result;

    public static class Data{
        public List<StepItem> daylist;
    }
}
