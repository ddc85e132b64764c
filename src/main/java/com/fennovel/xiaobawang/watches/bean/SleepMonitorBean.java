/*
 * Summarizes one sleep record: deep, shallow and awake minutes, the total, fall-asleep and wake-up
 * times, and the per-segment list.
 */
package com.fennovel.xiaobawang.watches.bean;

import java.util.ArrayList;
import java.util.List;

public class SleepMonitorBean {

    public int deepSleepMinute;
    public int  shallowSleep;
    public int  wideAwakeMinute;
    public int allDayMinute;
    public String fallAsleepTime;
    public String wakeUpTime;
    public String dateTime;

    /**
     * Starts as an empty list, so callers can add segments without a null check.
     */
    public List<SleepTimeBean> timeBeanList = new ArrayList<>();

}
