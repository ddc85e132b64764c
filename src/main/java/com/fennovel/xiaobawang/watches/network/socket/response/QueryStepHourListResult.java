/*
 * Hourly steps for one day, as StepItem entries under result.hourlist; the day list uses the same
 * StepItem type.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 查询一天内每个小时的运动量
 */
public class QueryStepHourListResult extends BasicResult {

    public Data result;

    public static class Data{
        public List<StepItem> hourlist;
    }
}
