/*
 * Registration reply: one Result of user account fields, all strings, including registtype,
 * products and type.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 用户注册响应结果
 */
public class LoginOtherResult extends BasicResult {

    public Result result;

    public static class Result{

        public String nickname;
        public String areacode;
        public String channel;
        public String userid;
        public String username;
        public String phonea;
        public String phone;
        public String userkey;
        public String registtype;
        public String products;
        public String type;
    }
}
