/*
 * Packs a savedetachnotice request. The user key, user id and terminal id pick the watch. The
 * constructor also sets the window's begin and end times, an on/off flag and a week value.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SaveDetachNoticeParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * These four schedule fields are public, so callers can change them after construction. The
     * identity fields above are private and set only here.
     */
    public String begintime;
    public String endtime;
    public int isopen;
    public int week;

    public SaveDetachNoticeParams(String userkey, String userid, String terminalid, String begintime, String endtime, int isopen, int week) {
        super("savedetachnotice");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.isopen = isopen;
        this.week = week;
    }

}
