/*
 * Holds a user key, terminal id and a date string under the "heartratequery" tag; getResponsePojo
 * reports HeartRateQueryResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;

import java.lang.reflect.Type;

public class HeartRateQueryParams extends BasicParams {
    private String channel = "小霸王"; // 渠道

    private String userkey;
    private String terminalid;
    /**
     * Kept as a plain string; its date format is whatever the caller passes.
     */
    private String strdate;

    public HeartRateQueryParams(String userkey, String terminalid, String strdate) {
        super("heartratequery");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.strdate = strdate;
    }

    @Override
    public Type getResponsePojo() {
        return HeartRateQueryResult.class;
    }
}
