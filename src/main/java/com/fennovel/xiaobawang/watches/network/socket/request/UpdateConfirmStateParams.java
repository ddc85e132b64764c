/*
 * Packs an updateconfirmstate request that sets an integer confirm state for one terminal. The
 * terminal is identified by user key, user id and terminal id.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateConfirmStateParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    private int confirmstate;

    public UpdateConfirmStateParams(String userkey, String userid, String terminalid, int confirmstate) {
        super("updateconfirmstate");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.confirmstate = confirmstate;
    }
}
