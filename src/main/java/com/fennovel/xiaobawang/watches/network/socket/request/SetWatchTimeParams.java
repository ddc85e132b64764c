/*
 * Packs a setdatetime request carrying a date-time string for one terminal. The string is stored
 * as given, with no parsing or format check.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SetWatchTimeParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    private String datetime;

    public SetWatchTimeParams(String userkey, String userid, String terminalid, String datetime) {
        super("setdatetime");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.datetime = datetime;
    }
}
