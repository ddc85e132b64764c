package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 查询亲情关系
 */

public class QueryFriendResult extends BasicResult {

    public Result result;

    public static class Result{
        /**
         * friends is nested one level under result, not the result itself.
         */
        public List<Friend> friends;
    }

    public static class Friend{
        public String friendid;
        public String relation;
        public String phonenumber;
    }
}
