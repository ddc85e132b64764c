package com.fennovel.xiaobawang.watches.mvp.sleepmonitor;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 睡眠时间换算
 */
public class SleepTimeUtil {

    /**
     * 把 yyyyMMddHHmm(ss) 时间串换算为分钟数，两个结果相减即为间隔分钟。
     * The count runs from 1970-01-01 00:00 on the wall clock (UTC, so no daylight saving jump), so
     * a span over midnight still subtracts correctly: "201703052330" to "201703060700" is 450.
     * Seconds are ignored. The string must hold at least 12 digits.
     */
    public static int getMinuteFromDate(String date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.parseInt(date.substring(0, 4)),
                Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6, 8)),
                Integer.parseInt(date.substring(8, 10)),
                Integer.parseInt(date.substring(10, 12)));
        return (int) (calendar.getTimeInMillis() / 60000);
    }
}
