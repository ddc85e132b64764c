/*
 * Holds a user key and terminal id under the "querystepcount" tag and reports QueryStepCountResult
 * as its response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepCountResult;

import java.lang.reflect.Type;

public class QueryStepCountParams extends BasicParams {


    private String userkey;
    private String terminalid;

    /**
     * Takes no date range, unlike QueryStepDayListParams.
     */
    public QueryStepCountParams(String userkey, String terminalid) {
        super("querystepcount");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryStepCountResult.class;
    }
}
