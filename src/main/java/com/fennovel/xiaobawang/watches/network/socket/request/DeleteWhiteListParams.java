/*
 * Parameters for deletewhitelist, which remove one whitelisted phone by phoneid from a terminal.
 * The constructor takes userkey before userid.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class DeleteWhiteListParams extends BasicParams {
    private String userid;
    private String userkey;
    private String terminalid;
    private String phoneid;
    public DeleteWhiteListParams(String userkey, String userid,String terminalid, String phoneid) {
        super("deletewhitelist");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.phoneid = phoneid;
    }
}
