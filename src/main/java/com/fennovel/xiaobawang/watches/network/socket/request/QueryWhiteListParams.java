/*
 * Holds a user key and terminal id under the "querywhitelist" tag and reports QueryWhiteListResult
 * as its response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryWhiteListResult;

import java.lang.reflect.Type;

public class QueryWhiteListParams extends BasicParams {

    private String userkey;
    private String terminalid;

    /**
     * Both strings are stored as given, with no null check.
     */
    public QueryWhiteListParams(String userkey, String terminalid) {
        super("querywhitelist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryWhiteListResult.class;
    }
}
