/*
 * Holds a user key, terminal id and a begin and end time under the "querystepdaylist" tag;
 * getResponsePojo reports QueryStepDayListResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepDayListResult;

import java.lang.reflect.Type;

public class QueryStepDayListParams extends BasicParams {

    private String userkey;
    private String terminalid;
    private String begintime;
    private String endtime;


    /**
     * Same shape as QueryStepHourListParams; only the tag and result type tell the two apart.
     */
    public QueryStepDayListParams(String userkey, String terminalid, String begintime, String endtime) {
        super("querystepdaylist");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
    }

    @Override
    public Type getResponsePojo() {
        return QueryStepDayListResult.class;
    }
}
