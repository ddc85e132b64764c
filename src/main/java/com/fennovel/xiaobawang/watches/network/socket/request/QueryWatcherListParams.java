/*
 * Holds a user key and terminal id under the "querywatcherlist" tag and reports
 * QueryWatcherListResult as its response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;

import java.lang.reflect.Type;

public class QueryWatcherListParams extends BasicParams {

    private String userkey;
    private String terminalid;

    /**
     * Both strings are stored as given, with no null check.
     */
    public QueryWatcherListParams(String userkey, String terminalid) {
        super("querywatcherlist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryWatcherListResult.class;
    }
}
