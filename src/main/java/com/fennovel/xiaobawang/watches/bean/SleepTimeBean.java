/*
 * Holds one sleep segment: its type, start and end times as strings, and its length in minutes.
 */
package com.fennovel.xiaobawang.watches.bean;

public class SleepTimeBean {
    public String sleepType;
    public String startTime;
    public String endTime ;
    public int  sleepTimeMinute ;
}
