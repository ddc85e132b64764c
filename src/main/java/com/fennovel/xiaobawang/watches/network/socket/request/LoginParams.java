/*
 * Holds a username, password and country with the fixed channel under the "login" tag, and reports
 * LoginResult as its response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;

import java.lang.reflect.Type;

/**
 * 登录参数
 */
public class LoginParams extends BasicParams {
    private String channel = "小霸王"; // 渠道
    private String username; // 用户名
    /**
     * Stored exactly as passed; nothing here hashes or encodes it.
     */
    private String userpwd; // 用户密码
    private String country;

    public LoginParams(String username, String userpwd, String country) {
        super("login");
        this.username = username;
        this.userpwd = userpwd;
        this.country = country;
    }

    @Override
    public Type getResponsePojo() {
        return LoginResult.class;
    }

}
