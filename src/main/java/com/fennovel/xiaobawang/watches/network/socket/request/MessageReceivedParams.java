/*
 * Holds a user key, user id, terminal id and an int type code under the "messagereceived" tag; it
 * keeps the BasicParams getResponsePojo.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class MessageReceivedParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;
    private int type; // 类型： 1 短信  2 电话簿  3 壁纸/相框照片

    public MessageReceivedParams(String userkey, String userid, String terminalid, int type) {
        super("messagereceived");

        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.type = type;
    }
}
