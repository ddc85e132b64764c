/*
 * Holds a user key, user id and terminal id in public fields under the "reset" tag.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

/**
 * 重置 params
 */

public class ResetParams extends BasicParams {

    public String userid;
    public String terminalid;
    public String userkey;

    /**
     * Takes userkey first, then userid and terminalid.
     */
    public ResetParams(String userkey,String userid, String terminalid) {
        super("reset");
        this.userid=userid;
        this.terminalid=terminalid;
        this.userkey = userkey;

    }
}
