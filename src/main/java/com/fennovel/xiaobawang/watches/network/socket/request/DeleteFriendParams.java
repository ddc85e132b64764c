/*
 * Parameters for deletefriend, which remove a friend by id from a terminal given both terminal id
 * and IMEI. Unlike DeleteAlarmParams, userid comes before userkey.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class DeleteFriendParams extends BasicParams {
    private String userid;
    private String userkey;
    private String terminalid;
    private String imei;
    private String friendid;
    public DeleteFriendParams(String userid, String userkey,String terminalid,String imei,String friendid ) {
        super("deletefriend");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.imei = imei;
        this.friendid = friendid;
    }
}
