/*
 * Packs an updatesilence request for the silence entry picked by silenceid on one terminal. It
 * carries begin and end times, an on/off flag and a week value.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateSilenceParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    /**
     * The schedule fields and silenceid are public, so they can change after construction. The
     * identifiers above are set only by the constructor.
     */
    public String begintime;
    public String endtime;
    public int isopen;
    public int week;
    public String silenceid;

    public UpdateSilenceParams(String userkey, String userid, String terminalid, String begintime, String endtime, int isopen, int week, String silenceid) {
        super("updatesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.isopen = isopen;
        this.week = week;
        this.silenceid = silenceid;
    }
}
