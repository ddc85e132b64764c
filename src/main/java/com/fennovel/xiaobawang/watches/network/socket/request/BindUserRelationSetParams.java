/*
 * Parameters for binduserrelationset, sent by a user already identified by id and key. They attach
 * an unnid, username and password, and replies share LoginOtherResult with BindUserRelationParams.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class BindUserRelationSetParams extends BasicParams {
    private String channel = "小霸王";
    private String unnid;
    private String username;
    private String userid, userkey;
    private String country;
    private String userpwd;

    /**
     * Country comes before username here.
     */
    public BindUserRelationSetParams(String userid, String userkey, String unnid, String country, String username, String userpwd) {
        super("binduserrelationset");
        this.userid = userid;
        this.userkey = userkey;
        this.unnid = unnid;
        this.country = country;
        this.username = username;
        this.userpwd = userpwd;
    }
    public Type getResponsePojo() {
        return LoginOtherResult.class;
    }
}
