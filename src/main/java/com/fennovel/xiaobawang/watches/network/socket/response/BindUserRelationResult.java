/*
 * Reply for viewing a shared user: the status plus one Result with account text fields and three
 * int values.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 查看共享用户
 */
public class BindUserRelationResult  extends BasicResult {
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
        /**
         * registtype, products and type are ints here, while BindUserRelationSetResult holds the
         * same names as strings.
         */
        public int registtype;
        public int products;
        public int type;
    }
}
