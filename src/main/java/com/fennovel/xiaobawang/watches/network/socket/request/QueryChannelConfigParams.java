/*
 * Carries only the fixed channel literal under the "querychannelconfig" tag and reports
 * QueryChannelConfigResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryChannelConfigResult;

import java.lang.reflect.Type;

public class QueryChannelConfigParams extends BasicParams {
    private String channel = "小霸王"; // 渠道

    /**
     * Takes no arguments, so no user or terminal value is involved.
     */
    public QueryChannelConfigParams() {
        super("querychannelconfig");
    }

    @Override
    public Type getResponsePojo() {
        return QueryChannelConfigResult.class;
    }
}
