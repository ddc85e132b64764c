/*
 * Packs a checkbill request for one terminal. It carries the user key, user id, terminal id, a
 * user name and an integer traffic value, all fixed at construction.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SendCheckBillParams extends BasicParams {
    private String userkey;
    private String userid;
    private String terminalid;
    private String username;
    private int    traffic;

    public SendCheckBillParams(String userkey, String userid, String terminalid, String username, int traffic) {
        super("checkbill");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.username = username;
        this.traffic = traffic;
    }
}
