/*
 * Has the same fields as QueryStepDayListParams, but uses the "querystephourlist" tag and reports
 * QueryStepHourListResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepHourListResult;

import java.lang.reflect.Type;

public class QueryStepHourListParams extends BasicParams {

    private String userkey;
    private String terminalid;
    private String begintime;
    private String endtime;


    /**
     * Times are stored as strings without parsing, so their format and order are left to the
     * caller.
     */
    public QueryStepHourListParams(String userkey, String terminalid, String begintime, String endtime) {
        super("querystephourlist");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
    }

    @Override
    public Type getResponsePojo() {
        return QueryStepHourListResult.class;
    }
}
