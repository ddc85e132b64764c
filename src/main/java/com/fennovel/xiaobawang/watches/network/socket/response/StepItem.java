/*
 * One step count entry with its time text and an index, used by both the day and hour lists.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 运动一项
 */

public class StepItem {
    public int stepcount;
    public String time;
    public int index;
}
