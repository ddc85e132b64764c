/*
 * Parameters for deletedetachnotice, which remove one detach notice by id from a terminal. The
 * constructor takes userkey before userid, and replies use the default BasicResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class DeleteDetachNoticeParams extends BasicParams {
    private String userid;
    private String userkey;
    private String terminalid;
    private String detachnoticeid;
    public DeleteDetachNoticeParams(String userkey, String userid,String terminalid, String detachnoticeid) {
        super("deletedetachnotice");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.detachnoticeid = detachnoticeid;
    }
}
