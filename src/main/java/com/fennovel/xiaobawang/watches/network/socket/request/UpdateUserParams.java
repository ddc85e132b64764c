/*
 * Packs an updateuser request for a user. It carries a user name, two password strings (userpwd
 * and newpwd) and a fixed channel value.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateUserParams extends BasicParams{

//    userkey	string	用户key验证
//    username	string	nickname


    private String userkey;
    private String userid;
    private String channel = "\u5c0f\u9738\u738b";
    private String username;
    private String userpwd;
    private String newpwd;

    /**
     * All values are stored as passed. Nothing here compares userpwd with newpwd or checks that
     * either is present.
     */
    public UpdateUserParams(String userkey, final String userid, String username, final String userpwd, final String newpwd) {
        super("updateuser");
        this.userkey = userkey;
        this.userid = userid;
        this.username = username;
        this.userpwd = userpwd;
        this.newpwd = newpwd;
    }
}
