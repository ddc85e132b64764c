/*
 * Holds a user id, user key and terminal id under the "querydetachnotice" tag and reports
 * QueryDetachNoticeResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryDetachNoticeResult;

import java.lang.reflect.Type;

public class QueryDetachNoticeParams extends BasicParams {

    private String userid;
    private String userkey;
    private String terminalid; // 手表编号

    /**
     * Takes user id before user key, as QueryChatMsgParams does. Both are strings, so swapping
     * them still compiles.
     */
    public QueryDetachNoticeParams(String userid, String userkey, String terminalid) {
        super("querydetachnotice");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryDetachNoticeResult.class;
    }
}
