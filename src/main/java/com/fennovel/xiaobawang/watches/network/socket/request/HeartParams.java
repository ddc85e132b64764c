/*
 * Parameters for the heart command, carrying only userkey and userid, passed in that order.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class HeartParams extends BasicParams {
    private String userid;
    private String userkey;
    public HeartParams(String userkey, String userid) {
        super("heart");
        this.userkey = userkey;
        this.userid = userid;
    }
}
