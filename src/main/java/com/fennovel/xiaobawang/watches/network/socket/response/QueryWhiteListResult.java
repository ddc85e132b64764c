/*
 * Whitelist reply: each Data pairs a Phone entry with its phoneid.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 查询儿童手表白名单
 */
public class QueryWhiteListResult extends BasicResult {

    public List<Data> result;

    public static class Data{
        public Phone phone;
        public String phoneid;
    }
}
