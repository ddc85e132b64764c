/*
 * Third-party login or registration reply: account strings plus registtype and products as ints.
 * Unlike LoginOtherResult, it has no type field.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 第三方登录、注册响应结果
 */

public class LoginOtherUpdateResult extends BasicResult {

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
        public int registtype;
        public int products;
    }
}
