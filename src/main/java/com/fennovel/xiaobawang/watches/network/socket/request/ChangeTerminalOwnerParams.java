/*
 * Parameters for changeterminalowner, naming the device by terminal id and IMEI and the new owner
 * by username. The five-argument constructor leaves careuserid and careuserkey null, while the
 * seven-argument one also sets them. Replies use the default BasicResult type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class ChangeTerminalOwnerParams extends BasicParams {
    private String imei;
    private String username;
    private String userid;
    private String userkey;
    private String terminalid;
    private String channel = "小霸王";
    public String careuserid;
    public String careuserkey;
    /**
     * Userkey precedes userid, and terminalid precedes imei.
     */
    public ChangeTerminalOwnerParams(String userkey, String userid,String terminalid, String imei, String username,String careuserid,String careuserkey) {
        super("changeterminalowner");
        this.imei = imei;
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }
    public ChangeTerminalOwnerParams(String userkey, String userid,String terminalid, String imei, String username) {
        super("changeterminalowner");
        this.imei = imei;
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
}
