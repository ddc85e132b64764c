/*
 * Parameters for the authphone socket command. They carry a user's ispass decision on a request
 * identified by logid, along with the user's key and id, the phone and the device IMEI.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class AuthPhoneParams extends BasicParams {
    private String userkey;
    private String userid;
    private String imei;
    private String phone;
    private String channel = "小霸王";
    private String logid;
    private int ispass;/*1:同意，2:拒绝*/
    /**
     * Takes userkey before userid. Both are strings, so swapped arguments compile unnoticed.
     */
    public AuthPhoneParams(String userkey, String userid, String phone, String imei, int ispass, String logid) {
        super("authphone");
        this.userkey = userkey;
        this.userid = userid;
        this.phone = phone;
        this.imei = imei;
        this.ispass = ispass;
        this.logid = logid;
    }
    public AuthPhoneParams(String userkey, String userid, String phone, String imei, int ispass, String logid,String countrynam,String countrycode) {
        super("authphone");
        this.userkey = userkey;
        this.userid = userid;
        this.phone = phone;
        this.imei = imei;
        this.ispass = ispass;
        this.logid = logid;
    }
}
