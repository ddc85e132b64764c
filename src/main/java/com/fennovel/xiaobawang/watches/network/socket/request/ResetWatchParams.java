/*
 * Holds a user key, user id and terminal id in public fields under the "resetterminal" tag, in the
 * same shape as ResetParams.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

/**
 * 手表重置 params
 */

public class ResetWatchParams extends BasicParams {

    public String userid;
    public String terminalid;
    public String userkey;

    public ResetWatchParams(String userkey, String userid, String terminalid) {
        super("resetterminal");
        this.userid=userid;
        this.terminalid=terminalid;
        this.userkey = userkey;

    }
}
