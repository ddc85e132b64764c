/*
 * Packs a userread request for one user and terminal, and reports UserReadResult as the type its
 * reply should be read into. The three identifiers are its whole payload.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.UserReadResult;

import java.lang.reflect.Type;

public class UserReadParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    public UserReadParams(String userkey,String userid,String terminalid) {
        super("userread");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
    @Override
    public Type getResponsePojo(){return UserReadResult.class;}

}
