/*
 * Login reply: one Data holding the user id, name, nickname, phone, key and a products text.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 用户登录响应结果
 */

public class LoginResult extends BasicResult {

    public Data result;

    public static class Data{
        public String userid;
        public String username;
        public String nickname;
        public String phone;
        public String userkey;
        public String products;// 支付产品区分
    }
}
