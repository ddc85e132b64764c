/*
 * Holds a user key and terminal id under the "querysilence" tag and reports QuerySilenceResult as
 * its response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QuerySilenceResult;

import java.lang.reflect.Type;

public class QuerySilenceParams extends BasicParams {


    private String userkey;
    private String terminalid;

    /**
     * Same two-field shape as QueryAlarmParams; only the tag and result type differ.
     */
    public QuerySilenceParams(String userkey, String terminalid) {
        super("querysilence");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QuerySilenceResult.class;
    }
}
