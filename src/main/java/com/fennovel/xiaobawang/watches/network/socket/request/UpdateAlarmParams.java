/*
 * Packs an updatealarm request that rewrites one alarm, picked by alarm id on a terminal. It
 * carries a time string, an on/off flag, a ring id, a week value and a name.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateAlarmParams extends BasicParams{

    private String userkey;
    private String userid;
    private String terminalid;
    private String alarmid;
    /**
     * These five alarm fields are public and may be changed after construction. The identifiers
     * above are private and set only by the constructor.
     */
    public String time;
    public int isopen;
    public int ringid;
    public int week;
    public String name;

    public UpdateAlarmParams(String userkey, String userid, String terminalid, String alarmid, String time, int isopen, int ringid, int week, String name) {
        super("updatealarm");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.alarmid = alarmid;
        this.time = time;
        this.isopen = isopen;
        this.ringid = ringid;
        this.week = week;
        this.name = name;
    }
}
