/*
 * Plain data holder pairing a message text and its long time with a display date and a flag for
 * showing that date.
 */
package com.fennovel.xiaobawang.watches.bean;

public class TerminalBillMessage {

    public String message;

    public long time;

    public boolean showDate;

    public String displayDate;
}
