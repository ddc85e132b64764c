/*
 * Packs an updateuserinfoother request with an area code and a phone string for a user. The
 * constructor takes userid before userkey.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateUserInfoOtherParams extends BasicParams{
    private String userid;
    private String userkey;
    private String areacode;
    private String phone;

    public UpdateUserInfoOtherParams(String userid, String userkey, String areacode, String phone) {
        super("updateuserinfoother");
        this.userid = userid;
        this.userkey = userkey;
        this.areacode = areacode;
        this.phone = phone;
    }
}
