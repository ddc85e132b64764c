/*
 * Sleep check reply: a list of Result entries, each with date and time texts and the sleep
 * information kept as a string.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 获取睡眠检测信息
 */
public class SleepCheckInfoGetResult extends BasicResult {
    public List<Result> result;
    public static class Result{
        public String dateinfo;
        public String begintime;
        public String endtime;
        public String datetime;
        public String sleepcheckinfo;
    }
}
