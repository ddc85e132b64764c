/*
 * Holds a user key, terminal id and fencing id under the "queryfencingrelation" tag and reports
 * QueryFencingRelationResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryFencingRelationResult;

import java.lang.reflect.Type;

public class QueryFencingRelationParams extends BasicParams {


    private String userkey;
    private String terminalid;
    private String fencingid;
    /**
     * All three parameters are strings, so only their order keeps them from being mixed up.
     */
    public QueryFencingRelationParams(String userkey, String terminalid, String fencingid) {
        super("queryfencingrelation");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.fencingid = fencingid;
    }

    @Override
    public Type getResponsePojo() {
        return QueryFencingRelationResult.class;
    }
}
