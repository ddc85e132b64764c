/*
 * Holds a user key and a user-terminal id under the "queryuserterminainfolist" tag and reports
 * QueryUserTerminalInfoResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;

import java.lang.reflect.Type;

public class QueryUserTerminalInfoParams extends BasicParams {

    private String userkey;
    /**
     * The field is named userterminalid, not terminalid as in the sibling params.
     */
    private String userterminalid;

    public QueryUserTerminalInfoParams(String userkey, String userterminalid) {
        super("queryuserterminainfolist");
        this.userkey = userkey;
        this.userterminalid = userterminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryUserTerminalInfoResult.class;
    }
}
