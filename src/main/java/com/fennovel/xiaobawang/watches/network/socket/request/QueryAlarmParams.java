/*
 * Holds a user key and terminal id under the "queryalarm" tag and reports QueryAlarmResult as its
 * response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryAlarmResult;

import java.lang.reflect.Type;

public class QueryAlarmParams extends BasicParams {

    private String userkey;
    private String terminalid;

    /**
     * Both values are stored as passed; null is not rejected.
     */
    public QueryAlarmParams(String userkey, String terminalid) {
        super("queryalarm");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryAlarmResult.class;
    }
}
