/*
 * Parameters for the binduserrelation command, which link an external unnid, nickname and
 * registration type to a username and password in a given country. Replies are typed as
 * LoginOtherResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class BindUserRelationParams extends BasicParams {
    private String nickname;
    private String unnid;
    private String username;
    private String channel = "小霸王";
    private String registtype;/*注册类型，0=未登录，1=微信登陆,2=新浪微博,3=QQ登陆*/
    private String country;
    private String userpwd;

    /**
     * Argument order differs from field order: registtype and country come before username and
     * userpwd.
     */
    public BindUserRelationParams(String nickname, String unnid, String registtype, String country, String username,String userpwd) {
        super("binduserrelation");
        this.nickname = nickname;
        this.unnid = unnid;
        this.registtype = registtype;
        this.country = country;
        this.username = username;
        this.userpwd = userpwd;
    }
    public Type getResponsePojo() {
        return LoginOtherResult.class;
    }
}
