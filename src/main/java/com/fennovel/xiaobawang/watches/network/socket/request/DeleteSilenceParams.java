/*
 * Parameters for deletesilence, which remove one silence entry by id from a terminal. The
 * constructor takes userkey before userid.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class DeleteSilenceParams extends BasicParams {
    private String userid;
    private String userkey;
    private String terminalid;
    private String silenceid;
    public DeleteSilenceParams(String userkey, String userid,String terminalid, String silenceid) {
        super("deletesilence");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.silenceid = silenceid;
    }
}
