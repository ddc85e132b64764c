/*
 * Packs a setworkmode request asking that a terminal's work mode become the given string. The mode
 * is passed through as given, with no check.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SetLocModeParams extends BasicParams {
    private String userkey;
    private String userid;
    private String terminalid;
    private String workmode;

    public SetLocModeParams(String userkey, String userid,String terminalid,String workmode) {
        super("setworkmode");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.workmode = workmode;
    }
}
