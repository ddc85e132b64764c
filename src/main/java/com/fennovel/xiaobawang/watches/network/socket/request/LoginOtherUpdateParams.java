/*
 * Holds the same nickname, unique id and registration type as LoginOtherParams plus country and
 * phone, under the "loginotherupdate" tag. getResponsePojo reports the same LoginOtherResult type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class LoginOtherUpdateParams extends BasicParams {
    private String channel = "小霸王"; // 渠道
    private String nickname; // 用户昵称
    private String unnid; // 唯一ID，手机号/邮箱号/QQ或微信的OpenId
    /**
     * Being a String, the code is passed as text, for example "3" rather than 3.
     */
    private String registtype; // 注册类型 [0：手机号注册]  [1：邮箱注册]  [2：QQ注册] [3：微信注册]
    private String country;
    private String phone;

    public LoginOtherUpdateParams(String nickname, String unnid, String registtype, String country, String phone) {
        super("loginotherupdate");
        this.nickname = nickname;
        this.unnid = unnid;
        this.registtype = registtype;
        this.country = country;
        this.phone = phone;
    }

    @Override
    public Type getResponsePojo() {
        return LoginOtherResult.class;
    }
}
