/*
 * Parameters for deletealarm, which remove one alarm by id from a terminal. The constructor takes
 * userkey before userid.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class DeleteAlarmParams extends BasicParams {
    private String userid;
    private String userkey;
    private String terminalid;
    private String alarmid;
    public DeleteAlarmParams(String userkey, String userid,String terminalid, String alarmid) {
        super("deletealarm");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.alarmid = alarmid;
    }
}
