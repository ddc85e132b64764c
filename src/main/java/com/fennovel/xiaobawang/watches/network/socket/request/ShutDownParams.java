/*
 * Packs a shutdown request for one terminal, optionally with a date-time string. Both constructors
 * use the same request name, so they differ only in whether datetime is set.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class ShutDownParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    private String datetime;

    /**
     * Without a date-time argument the datetime field stays null.
     */
    public ShutDownParams(String userkey, String userid, String terminalid) {
        super("shutdown");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    public ShutDownParams(String userkey, String userid, String terminalid, String datetime) {
        super("shutdown");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.datetime = datetime;
    }
}
