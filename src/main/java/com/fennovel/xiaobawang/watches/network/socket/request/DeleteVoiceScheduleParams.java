/*
 * Parameters for the deleteWarnInfo command, whose name keeps its capitals, removing one warn-info
 * entry by id from a terminal. Userid comes before userkey.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class DeleteVoiceScheduleParams extends BasicParams {
    private String userid;
    private String userkey;
    private String terminalid;
    private String warninfoid;
    public DeleteVoiceScheduleParams(String userid, String userkey,String terminalid, String warninfoid) {
        super("deleteWarnInfo");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.warninfoid = warninfoid;
    }
}
