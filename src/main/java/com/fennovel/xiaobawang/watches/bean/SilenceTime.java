/*
 * Holds one silent period as two ints, start and end.
 */
package com.fennovel.xiaobawang.watches.bean;

/**
 * 静音时间段值类
 */
public class SilenceTime {
    public int start;

    public int end;

    public SilenceTime(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
