/*
 * Packs a savesilence request for one terminal, picked by user key, user id and terminal id. It
 * carries begin and end time strings, an on/off flag and a week value.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SaveSilenceParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * These schedule fields are public and can be changed after construction. The identifiers
     * above are private.
     */
    public String begintime;
    public String endtime;
    public int isopen;
    public int week;

    public SaveSilenceParams(String userkey, String userid, String terminalid, String begintime, String endtime, int isopen, int week) {
        super("savesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.isopen = isopen;
        this.week = week;
    }

}
