/*
 * Holds the owner's key, user id and terminal id plus one alarm's time, open flag, ring id,
 * weekday bits and name under the "savealarm" tag. It keeps the BasicParams getResponsePojo.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SaveAlarmParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;

    public String time; // 闹钟时间

    public int isopen; //1不重复 0：重复 2 一次

    public int ringid; // 闹钟编号

    /**
     * One int carries the chosen days as bits, so several days fit in a single value.
     */
    public int week;  // 一周的哪几天，二进制表示

    public String name; // 闹钟名字

    public SaveAlarmParams(String userkey, String userid, String terminalid, String time, int isopen, int ringid, int week, String name) {
        super("savealarm");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.time = time;
        this.isopen = isopen;
        this.ringid = ringid;
        this.week = week;
        this.name = name;
    }
}
