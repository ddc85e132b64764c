/*
 * Packs a synctime request that carries only the user key, user id and terminal id. It sends no
 * time value of its own.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SyncTimeParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;

    public SyncTimeParams(String userkey, String userid, String terminalid) {
        super("synctime");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
