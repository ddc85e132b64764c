/*
 * Holds a user key and terminal id under the "heartratemodequery" tag; getResponsePojo reports
 * HeartRateModeQueryResult as the reply type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateModeQueryResult;

import java.lang.reflect.Type;

public class HeartRateModeQueryParams extends BasicParams {
    /**
     * Every instance gets the same literal, assigned before the constructor body runs.
     */
    private String channel = "小霸王"; // 渠道

    private String userkey;
    private String terminalid;

    public HeartRateModeQueryParams(String userkey, String terminalid) {
        super("heartratemodequery");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return HeartRateModeQueryResult.class;
    }
}
