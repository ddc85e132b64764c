/*
 * Holds a user id, user key and terminal id under the "querychatmsg" tag; getResponsePojo reports
 * QueryChatMsgResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryChatMsgResult;

import java.lang.reflect.Type;

public class QueryChatMsgParams extends BasicParams {

    private String userid;
    private String userkey;
    private String terminalid; // 手表编号

    /**
     * Takes user id first and user key second, an order that differs from several sibling params.
     */
    public QueryChatMsgParams(String userid, String userkey, String terminalid) {
        super("querychatmsg");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryChatMsgResult.class;
    }
}
