/*
 * Reply to setting a shared user: it uses the same field names as the viewing reply, but every
 * Result field is a String.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 设置共享用户
 */
public class BindUserRelationSetResult extends BasicResult {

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
         * These values arrive as text, so callers must parse them before any numeric comparison.
         */
        public String registtype;
        public String products;
        public String type;
    }
}
