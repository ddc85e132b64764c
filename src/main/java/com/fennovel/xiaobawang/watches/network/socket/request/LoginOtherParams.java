/*
 * Holds a nickname, a unique id and an int registration type with the fixed channel under the
 * "loginother" tag, and reports LoginOtherResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

/**
 * 第三方登录参数
 */
public class LoginOtherParams extends BasicParams {
    private String channel = "小霸王"; // 渠道
    private String nickname; // 用户昵称
    private String unnid; // 唯一ID，手机号/邮箱号/QQ或微信的OpenId
    /**
     * Taken as an int here, whereas LoginOtherUpdateParams keeps the same field as a String.
     */
    private int registtype; // 注册类型 [0：手机号注册]  [1：邮箱注册]  [2：QQ注册] [3：微信注册]

    public LoginOtherParams(String nickname, String unnid, int registtype) {
        super("loginother");
        this.nickname = nickname;
        this.unnid = unnid;
        this.registtype = registtype;
    }

    @Override
    public Type getResponsePojo() {
        return LoginOtherResult.class;
    }
}
