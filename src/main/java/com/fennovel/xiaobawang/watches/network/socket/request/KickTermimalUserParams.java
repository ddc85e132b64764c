/*
 * Holds a user's name, key and id plus a terminal id under the "kickterminaluser" tag, with an
 * optional pair of care-user fields. It keeps the BasicParams getResponsePojo.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

/**
 * 踢出手表用户参数
 */
public class KickTermimalUserParams extends BasicParams {
    private String channel = "小霸王"; // 渠道
    private String username; // 用户名
    private String userkey; // 用户秘钥
    private String userid; // 用户ID
    private String terminalid;

    /**
     * Public, unlike the other fields, and left null by the four-argument constructor.
     */
    public String careuserid;
    public String careuserkey;

    public KickTermimalUserParams(String username, String userkey, String userid, String terminalid) {
        super("kickterminaluser");
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    /**
     * Does what the four-argument form does and also fills careuserid and careuserkey; both
     * constructors pass the same tag.
     */
    public KickTermimalUserParams(String username, String userkey, String userid, String terminalid, String careuserid, String careuserkey) {
        super("kickterminaluser");
        this.username = username;
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }
}
